/*
 * Holds the trade-confirmation screen state as a ViewModel and implements the listener callbacks
 * that report loading, server errors, a pending quote, a confirmed transaction and a
 * balance-exceeded error. Each callback posts to one of six MutableLiveData holders. The UI reads
 * those holders through the read-only live* properties. postValue hands the value to the main
 * thread, so callbacks may arrive from any thread. If several posts reach one holder before the
 * main thread runs, only the last is dispatched. Because the holders live in the ViewModel, their
 * values outlast the screen that observes them.
 */
package com.banking.nydig.flow.tradeconfirm.statemanager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.banking.nydig.flow.tradeconfirm.controller.TradeConfirmStateListener
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import com.banking.nydig.network.models.response.CryptoTransactionPendingModel
import observer.TradeConfirmObserver

class CryptoTradeConfirmStateManager : ViewModel(), TradeConfirmStateListener {
    /**
     * Each holder is created lazily on first access. The Boolean flags start at false and the
     * model holders start at null, so an early observer sees "not loading, no error, no quote"
     * before any callback fires.
     */
    private val currentLoadingState: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>(false)
    }

    private val currentDataLoadedState: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>(false)
    }

    private val currentServerErrorState: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>(false)
    }

    private val currentBalanceExceededErrorState: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>(false)
    }

    private val currentTransactionPendingModel: MutableLiveData<CryptoTransactionPendingModel> by lazy {
        MutableLiveData<CryptoTransactionPendingModel>(null)
    }

    private val currentTransactionConfirmedModel: MutableLiveData<CryptoTransactionDetailModel> by lazy {
        MutableLiveData<CryptoTransactionDetailModel>(null)
    }

    /**
     * The observer reference is only stored and returned here. Passing null to setObserver clears
     * it.
     */
    private var observer: TradeConfirmObserver? = null

    override fun showLoading() {
        getLoadingState().postValue(true)
    }

    override fun hideLoading() {
        getLoadingState().postValue(false)
    }

    override fun showServerError() {
        getServerErrorState().postValue(true)
    }

    /**
     * Each new quote replaces the previous pending model rather than queuing. If two quotes arrive
     * before the main thread runs, observers receive only the second.
     */
    override fun showTransactionPending(transactionPending: CryptoTransactionPendingModel) {
        getTransactionPendingModel().postValue(transactionPending)
        // A fresh quote clears any earlier balance-exceeded error
        getBalanceExceededErrorState().postValue(false)

    }

    override fun showTransactionConfirmed(transaction: CryptoTransactionDetailModel) {
        getTransactionConfirmedModel().postValue(transaction)
    }

    override fun showBalanceExceededError() {
        getBalanceExceededErrorState().postValue(true)
    }

    /**
     * The getters hand out the mutable holders themselves, so callers can post or set values
     * directly. The live* properties below return these same instances.
     */
    fun getServerErrorState(): MutableLiveData<Boolean> {
        return currentServerErrorState
    }

    fun getDataLoadedState(): MutableLiveData<Boolean> {
        return currentDataLoadedState
    }

    fun getLoadingState(): MutableLiveData<Boolean> {
        return currentLoadingState
    }

    fun getBalanceExceededErrorState(): MutableLiveData<Boolean> {
        return currentBalanceExceededErrorState
    }

    fun getTransactionPendingModel(): MutableLiveData<CryptoTransactionPendingModel> {
        return currentTransactionPendingModel
    }

    fun getTransactionConfirmedModel(): MutableLiveData<CryptoTransactionDetailModel> {
        return currentTransactionConfirmedModel
    }

    fun setObserver(observer: TradeConfirmObserver?) {
        this.observer = observer
    }

    fun getObserver(): TradeConfirmObserver? {
        return observer
    }

    /**
     * These properties re-read through the getters on every access. They always return the one
     * lazily created holder, typed as LiveData, so observers cannot write to it through this type.
     */
    val liveLoadingState: LiveData<Boolean> get() = getLoadingState()
    val liveDataLoadedState: LiveData<Boolean> get() = getDataLoadedState()
    val liveBalanceExceededErrorState: LiveData<Boolean> get() = getBalanceExceededErrorState()
    val liveTransactionPendingModel: LiveData<CryptoTransactionPendingModel> get() = getTransactionPendingModel()
    val liveTransactionConfirmedModel: LiveData<CryptoTransactionDetailModel> get() = getTransactionConfirmedModel()
    val liveServerErrorState: LiveData<Boolean> get() = getServerErrorState()

}

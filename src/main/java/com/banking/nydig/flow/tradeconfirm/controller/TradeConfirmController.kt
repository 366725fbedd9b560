/*
 * Drives the trade confirm screen. onCreate wires the view, the state manager and a fresh
 * observer, and asks for a quote unless one survived recreation. Quote and trade requests pass
 * through request, which reports loading, the result or an error to the state manager acting as
 * TradeConfirmStateListener. The confirmation dialog uses request code 1, and closing it finishes
 * the activity; the disclosure uses code 2 and only closes.
 */
package com.banking.nydig.flow.tradeconfirm.controller

import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.ViewModelProvider
import com.banking.app.AppComponent
import com.banking.bankinglibrary.controller.BaseActivity
import com.banking.nydig.R
import com.banking.nydig.flow.tradeconfirm.statemanager.CryptoTradeConfirmStateManager
import com.banking.nydig.flow.tradeconfirm.view.CryptoTradeConfirmView
import com.banking.nydig.network.BalanceExceededException
import com.banking.nydig.network.NydigApi
import com.banking.nydig.network.models.RoundedCornerDialogContents
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import com.banking.nydig.network.models.response.CryptoTransactionPendingModel
import com.banking.nydig.network.models.response.CryptoTransactionSide
import disclosure.DisclosureListener
import formatter.CurrencyFormatter
import inject.ComponentHolder
import java.io.IOException
import java.math.BigDecimal
import observer.TradeConfirmObserver
import tradeconfig.TradeConfigManager

/** What the trade confirm screen's requests report. */
interface TradeConfirmStateListener {
    fun showLoading()
    fun hideLoading()
    fun showServerError()
    /**
     * Receives each fresh quote; onConfirm later trades the quoteId of the model the state manager
     * holds.
     */
    fun showTransactionPending(transactionPending: CryptoTransactionPendingModel)
    fun showTransactionConfirmed(transaction: CryptoTransactionDetailModel)
    fun showBalanceExceededError()
}

/**
 * Quotes a buy or sell of bitcoin (extras "side", "amount" in dollars, "checking-account"),
 * counts the quote down, refreshes it and confirms the trade.
 */
class TradeConfirmController : BaseActivity(), DisclosureListener {
    private lateinit var api: NydigApi
    private lateinit var stateManager: CryptoTradeConfirmStateManager
    /**
     * Reads stateManager on each use, so it must not be read before onCreate assigns it; the state
     * manager itself implements this listener.
     */
    private val listener: TradeConfirmStateListener get() = stateManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = ((application as ComponentHolder).component() as AppComponent).nydigApi()
        // Kept in the activity's ViewModelStore, so it outlives a rotation together with the quote
        // it holds.
        stateManager = ViewModelProvider(this)[CryptoTradeConfirmStateManager::class.java]
        val view = CryptoTradeConfirmView(this, this, this, layoutInflater)
        setContentLayout(view.getRootView(), true)
        setupToolbar(view.getToolbarLayout())
        view.setTransactionSide(side())
        view.bindButtons()
        // Stops an observer left by an earlier instance of this screen before a new one, bound to
        // this activity and view, takes its place.
        stateManager.getObserver()?.stop()
        // A missing checking-account extra becomes an empty string.
        stateManager.setObserver(TradeConfirmObserver(this, view, intent.getStringExtra("checking-account") ?: ""))
        stateManager.getObserver()!!.observe(stateManager)
        // Quotes only when no quote is held, so a recreated screen keeps the current quote instead
        // of asking for a new one.
        if (stateManager.getTransactionPendingModel().value == null) onRefresh()
    }

    /**
     * A missing side extra means BUY; any value other than BUY or SELL makes valueOf throw
     * IllegalArgumentException.
     */
    private fun side() = CryptoTransactionSide.valueOf(intent.getStringExtra("side") ?: "BUY")

    /**
     * The amount is a decimal dollar string and is 0 when missing. For example, side SELL and
     * amount 25.50 ask for a quote to sell 25.50 dollars of bitcoin.
     */
    fun onRefresh() = request { listener.showTransactionPending(api.quote(side(), BigDecimal(intent.getStringExtra("amount") ?: "0"))) }

    /**
     * Trades the quote held in the state manager, so a quote must already have arrived.
     */
    fun onConfirm() = request { listener.showTransactionConfirmed(api.trade(stateManager.getTransactionPendingModel().value!!.quoteId)) }

    /** Answers on the next main-looper turn, after the loading state has reached the screen. */
    private fun request(call: () -> Unit) {
        listener.showLoading()
        // The call runs inside the posted block on the main thread. A BalanceExceededException and
        // an IOException each become their own screen state, and hideLoading follows a result or
        // either of these.
        Handler(mainLooper).post {
            try {
                call()
            } catch (e: BalanceExceededException) {
                listener.showBalanceExceededError()
            } catch (e: IOException) {
                listener.showServerError()
            }
            listener.hideLoading()
        }
    }

    /**
     * Formats the quantity as bitcoin and the total as currency; code 1 is the one onDialogClosed
     * finishes on.
     */
    fun showConfirmed(transaction: CryptoTransactionDetailModel) = showRoundedCornerDialog(
        RoundedCornerDialogContents(
            requestCode = 1,
            title = getString(R.string.trade_confirmed),
            message = getString(
                R.string.trade_confirmed_message, CurrencyFormatter.formatQuantity(transaction.quantity),
                CurrencyFormatter.formatCurrency(transaction.total.toString())
            ),
            positiveButtonText = getString(R.string.crypto_done)
        )
    )

    /** Closing the confirmation leaves the screen. */
    override fun onDialogClosed(requestCode: Int) {
        if (requestCode == 1) finish()
    }

    /**
     * Shows the balance disclaimer from TradeConfigManager, or an empty message when no disclaimer
     * is set.
     */
    override fun onDisclosureClicked() = showRoundedCornerDialog(
        RoundedCornerDialogContents(
            requestCode = 2,
            title = getString(R.string.disclosure_title),
            message = TradeConfigManager.tradingWidgetModel.balanceDisclaimer ?: "",
            positiveButtonText = getString(R.string.crypto_done)
        )
    )
}

/*
 * A ViewModel whose fields are each a MutableLiveData, one per flag or API response, so observers
 * can follow the screen's state across configuration changes. The three response fields start at
 * their NotInitialized value, which gives observers a defined state before any load. The
 * interactor is nullable and is assigned from outside the class.
 */
package statemanager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.banking.nydig.flow.trade.models.CryptoCurrencyUserResponse
import com.banking.nydig.flow.trade.models.TradeWidgetConfigsResponse
import com.banking.nydig.flow.trade.models.UserTradeConfigsResponse
import interactor.CryptoTradeInteractor

/** The crypto trade screen's state, set by its interactor. */
class CryptoTradeStateManager : ViewModel() {
    var interactor: CryptoTradeInteractor? = null
    /**
     * These Boolean flags start with no value, unlike the response fields below, so an observer
     * gets nothing until one is posted.
     */
    val loading = MutableLiveData<Boolean>()
    val error = MutableLiveData<Boolean>()
    val cryptoCurrencyUserFetch = MutableLiveData<Boolean>()
    val cryptoCurrencyUserResponse = MutableLiveData<CryptoCurrencyUserResponse>(CryptoCurrencyUserResponse.NotInitialized)
    val tradeWidgetConfigsResponse = MutableLiveData<TradeWidgetConfigsResponse>(TradeWidgetConfigsResponse.NotInitialized)
    val userTradeConfigsResponse = MutableLiveData<UserTradeConfigsResponse>(UserTradeConfigsResponse.NotInitialized)
    val speedbumpState = MutableLiveData<Boolean>()
}

/*
 * Runs the crypto trade screen's API calls and publishes each result into a LiveData of the state
 * manager. Every call goes through load, which raises the loading flag and runs the call
 * synchronously on the caller's thread. It turns an IOException into the error flag plus that
 * call's ServerError value, lowers the flag, and only then sets the target. Because LiveData.value
 * is assigned directly, these methods must run on the main thread.
 */
package interactor

import androidx.lifecycle.MutableLiveData
import com.banking.nydig.flow.trade.models.CryptoCurrencyUserResponse
import com.banking.nydig.flow.trade.models.TradeWidgetConfigsResponse
import com.banking.nydig.flow.trade.models.UserTradeConfigsResponse
import com.banking.nydig.network.NydigApi
import java.io.IOException
import statemanager.CryptoTradeStateManager
import tradeconfig.TradeConfigManager

/** Loads the crypto trade screen's data from the API into its state manager. */
class CryptoTradeInteractor(private val stateManager: CryptoTradeStateManager, private val api: NydigApi) {
    fun start() {
        stateManager.loading.value = true
        stateManager.cryptoCurrencyUserFetch.value = true
    }

    fun getCryptoCurrencyUser() = load(stateManager.cryptoCurrencyUserResponse, CryptoCurrencyUserResponse.ServerError) {
        // A null user from the API becomes UserDoesNotExist, not an error.
        api.getUser()?.let { CryptoCurrencyUserResponse.Success(it) } ?: CryptoCurrencyUserResponse.UserDoesNotExist
    }

    fun getTradeWidgetConfigs() = load(stateManager.tradeWidgetConfigsResponse, TradeWidgetConfigsResponse.ServerError) {
        val configs = api.getTradeWidgetConfigs()
        // The configs are stored in TradeConfigManager before Success is published, so observers
        // of Success can already read them.
        TradeConfigManager.config = configs.config
        TradeConfigManager.tradingWidgetModel = configs.model
        TradeWidgetConfigsResponse.Success
    }

    /** The user's restrictions; with none, the speedbump may show. */
    fun getUserTradeConfigs() {
        load(stateManager.userTradeConfigsResponse, UserTradeConfigsResponse.ServerError) {
            val configs = api.getUserTradeConfigs()
            when {
                !configs.validAddress -> UserTradeConfigsResponse.InvalidAddress
                !configs.validCheckingAccount -> UserTradeConfigsResponse.InvalidCheckingAccount
                // The both-false case must come before the single checks; otherwise canBuy=false,
                // canSell=false would report IsNotBuyEligible. Address and account problems win
                // over any eligibility result.
                !configs.canBuy && !configs.canSell -> UserTradeConfigsResponse.IsNotBuyAndSellEligible
                !configs.canBuy -> UserTradeConfigsResponse.IsNotBuyEligible
                !configs.canSell -> UserTradeConfigsResponse.IsNotSellEligible
                else -> UserTradeConfigsResponse.Success
            }
        }
        // The value is read back after load returns, so the speedbump flag is raised only for
        // Success, never for ServerError or a restriction.
        if (stateManager.userTradeConfigsResponse.value == UserTradeConfigsResponse.Success) stateManager.speedbumpState.value = true
    }

    private fun <T> load(target: MutableLiveData<T>, serverError: T, call: () -> T) {
        stateManager.loading.value = true
        val response = try {
            call()
        } catch (e: IOException) {
            stateManager.error.value = true
            serverError
        }
        stateManager.loading.value = false
        target.value = response
    }
}

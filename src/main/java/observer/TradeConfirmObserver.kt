/*
 * Binds the trade confirm state manager's LiveData to the screen, observing under the controller's
 * lifecycle, and runs a per-second quote countdown on the main looper. A new quote cancels any
 * pending tick, shows its full time and schedules the first tick. A confirmation cancels the
 * countdown.
 */
package observer

import android.os.Handler
import android.os.Looper
import com.banking.nydig.flow.tradeconfirm.controller.TradeConfirmController
import com.banking.nydig.flow.tradeconfirm.statemanager.CryptoTradeConfirmStateManager
import com.banking.nydig.flow.tradeconfirm.view.CryptoTradeConfirmView

/** Shows the trade confirm state on the screen and counts each quote down, a second at a time. */
class TradeConfirmObserver(
    private val controller: TradeConfirmController,
    private val view: CryptoTradeConfirmView,
    private val checkingAccount: String
) {
    private val timer = Handler(Looper.getMainLooper())
    private var timeLeft = 0
    private val tick = object : Runnable {
        override fun run() {
            // The decrement comes first. A 3-second quote shows 3, then 2 and 1 a second apart,
            // and the third tick reaches 0 and shows expiry without rescheduling.
            if (--timeLeft > 0) {
                view.updateQuoteTimer(timeLeft.toLong())
                timer.postDelayed(this, 1000)
            } else {
                view.showQuoteExpired()
            }
        }
    }

    fun observe(stateManager: CryptoTradeConfirmStateManager) {
        stateManager.liveLoadingState.observe(controller) { if (it) controller.showLoading() else controller.hideLoading() }
        stateManager.liveServerErrorState.observe(controller) { view.setErrorVisible(it) }
        stateManager.liveBalanceExceededErrorState.observe(controller) { view.setAmountExceedsBalanceVisible(it) }
        stateManager.liveTransactionPendingModel.observe(controller) { quote ->
            quote ?: return@observe
            view.showTransactionPending(quote, checkingAccount)
            // Stopping first keeps two tick chains from running when one quote replaces another.
            stop()
            timeLeft = quote.timeToLive
            view.updateQuoteTimer(timeLeft.toLong())
            timer.postDelayed(tick, 1000)
        }
        stateManager.liveTransactionConfirmedModel.observe(controller) { it?.let { stop(); controller.showConfirmed(it) } }
    }

    fun stop() = timer.removeCallbacks(tick)
}

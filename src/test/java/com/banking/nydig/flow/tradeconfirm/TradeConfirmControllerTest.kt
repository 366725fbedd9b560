/*
 * Opens the trade confirmation screen under Robolectric for a side and amount. It checks the
 * quote, its countdown, the trade and the error paths. Texts come from the global
 * TradeConfigManager, and quotes and trades from the in-memory crypto API holding one user with
 * 0.01 BTC and $100 at a 50000 price. Each start replaces screen, which all helpers read, and idle
 * advances the looper clock to drive the quote timer.
 */
package com.banking.nydig.flow.tradeconfirm

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.banking.R
import com.banking.app.AppComponent
import com.banking.nydig.flow.trade.models.CryptoUser
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.flow.tradeconfirm.controller.TradeConfirmController
import com.banking.nydig.flow.tradeconfirm.statemanager.CryptoTradeConfirmStateManager
import com.banking.nydig.network.InMemoryNydigApi
import inject.ComponentHolder
import java.math.BigDecimal
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tradeconfig.TradeConfigManager

@RunWith(RobolectricTestRunner::class)
class TradeConfirmControllerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val api = (((app as ComponentHolder).component() as AppComponent).nydigApi() as InMemoryNydigApi).apply {
        users["user"] = CryptoUser("Checking 1234", BigDecimal("0.01"), BigDecimal("100"), BigDecimal("50000"))
    }
    private lateinit var screen: TradeConfirmController

    init {
        // TradeConfigManager is global state read by the screen, so it must be filled before start
        // builds the activity.
        TradeConfigManager.tradingWidgetModel = TradingWidgetModel(
            buyBitcoinPanelHeadingText = "Buy bitcoin", sellBitcoinPanelHeadingText = "Sell bitcoin", priceHeadingText = "Price",
            quoteProgressBarARIALabelText = "Quote", amountExceedsBalanceErrorText = "Not enough cash", balanceDisclaimer = "Terms"
        )
    }

    private fun start(side: String, amount: String) {
        val intent = Intent(app, TradeConfirmController::class.java).putExtra("side", side).putExtra("amount", amount)
        screen = Robolectric.buildActivity(TradeConfirmController::class.java, intent.putExtra("checking-account", "Checking 1234")).setup().get()
        idle()
    }

    /**
     * idleFor moves the main looper clock forward and runs every task due by then. With 0 it runs
     * only what is already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
    private fun shows(id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE
    private fun click(id: Int) = screen.findViewById<View>(id).performClick().also { idle() }
    private fun dialogText(id: Int) = screen.supportFragmentManager.findFragmentByTag("RoundedCornerDialog")!!.requireView().findViewById<TextView>(id).text

    @Test
    fun quoteShowsItsDetailsBySide() {
        start("BUY", "50")
        // For 50: fee 50 × 0.01 = 0.50, buy total 50.50, quantity 50 / 50000 rounded down to 8
        // places = 0.00100000.
        assertEquals(listOf("Buy bitcoin", "Amount", "0.00100000 BTC", "Checking 1234", "Price", "$50,000.00", "$0.50", "Total", "$50.50"),
            listOf(R.id.toolbar_title, R.id.amount_label, R.id.quantity_value, R.id.checking_account_value, R.id.price_label, R.id.price_value,
                R.id.fee_value, R.id.total_label, R.id.total_after_fee_value).map(::text))
        assertEquals(listOf(true, false), listOf(shows(R.id.confirm_button), shows(R.id.refresh_button)))

        start("SELL", "50")
        // A sell takes the fee off instead: 50 − 0.50 = 49.50 net proceeds.
        assertEquals(listOf("Sell bitcoin", "Sell amount", "Net proceeds", "$49.50"),
            listOf(R.id.toolbar_title, R.id.amount_label, R.id.total_label, R.id.total_after_fee_value).map(::text))
    }

    @Test
    fun quoteCountsDownExpiresAndRefreshes() {
        start("BUY", "50")
        idle(1)
        // The quote lives 30 seconds, so 29 remain after one. After 29 more, the full 30 have
        // passed and the quote expires.
        assertEquals(listOf(29, "Quote: valid for 29 seconds"), listOf(screen.findViewById<ProgressBar>(R.id.quote_progress_bar).progress, text(R.id.quote_validity_text)))
        idle(29)
        assertEquals(listOf("This quote has expired", false, true), listOf(text(R.id.quote_validity_text), shows(R.id.confirm_button), shows(R.id.refresh_button)))
        // Only the stored price changes, so the refreshed quote shows 25000.
        api.users["user"] = api.users["user"]!!.copy(bitcoinPrice = BigDecimal("25000"))
        val loading = mutableListOf<Boolean>()
        // An observer added while the screen is resumed first gets the current value. Hence false,
        // then true during the refresh, then false.
        ViewModelProvider(screen)[CryptoTradeConfirmStateManager::class.java].liveLoadingState.observe(screen) { loading.add(it) }
        click(R.id.refresh_button)
        assertEquals(listOf(false, true, false), loading)
        assertEquals(listOf("$25,000.00", true, false), listOf(text(R.id.price_value), shows(R.id.confirm_button), shows(R.id.refresh_button)))
    }

    @Test
    fun confirmTradesAndShowsItConfirmed() {
        start("BUY", "50")
        click(R.id.confirm_button)
        assertEquals("Trade confirmed", dialogText(R.id.dialog_title))
        // 100 − 50.50 gives 49.50 at scale 2. BigDecimal equals compares scale, so "49.50" must be
        // written out.
        assertEquals(BigDecimal("49.50"), api.users["user"]!!.cashBalance)
    }

    @Test
    fun buyOverTheBalanceShowsTheErrorUntilAFreshQuoteSellTheErrorView() {
        // 500 gives a 5.00 fee and a 505.00 total, above the $100 cash, so the trade throws
        // BalanceExceededException.
        start("BUY", "500")
        click(R.id.confirm_button)
        assertEquals(listOf(true, "Not enough cash"), listOf(shows(R.id.amount_exceeds_balance_error), text(R.id.amount_exceeds_balance_error)))
        idle(30)
        click(R.id.refresh_button)
        assertEquals(false, shows(R.id.amount_exceeds_balance_error))

        // 5000 / 50000 = 0.1 BTC exceeds the 0.01 held. The trade fails, the general error view
        // shows and the balance stays 0.01.
        start("SELL", "5000")
        click(R.id.confirm_button)
        assertEquals(listOf(true, BigDecimal("0.01")), listOf(shows(R.id.error_view), api.users["user"]!!.bitcoinBalance))
    }

    @Test
    fun serverErrorShowsTheErrorViewAndTheDisclosureReachesItsListener() {
        // Only the quote call fails, so there is never a quote to confirm.
        api.failingCalls.add("quote")
        start("BUY", "50")
        assertEquals(listOf(true, false), listOf(shows(R.id.error_view), shows(R.id.confirm_button)))
        click(R.id.disclosure)
        assertEquals("Terms", dialogText(R.id.dialog_message))
    }
}

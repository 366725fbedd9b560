/*
 * Launches the trade screen under Robolectric against the in-memory crypto API from the app
 * component, and checks what the screen shows for each server answer. Each test seeds that API
 * through seed. Then start builds the activity with the speedbump extra and drains the main looper
 * before any assertion. Dialogs are found by their fragment tag and read or clicked through the
 * dialog helpers.
 */
package com.banking.nydig.flow.trade.controller

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.banking.R
import com.banking.app.AppComponent
import com.banking.core.ui.dialogs.RoundedCornerDialogFragment
import com.banking.nydig.flow.enrollment.controller.CryptoEnrollmentController
import com.banking.nydig.flow.trade.models.CryptoUser
import com.banking.nydig.flow.trade.models.TradeConfig
import com.banking.nydig.flow.trade.models.TradeWidgetConfigs
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.flow.trade.models.UserTradeConfigs
import com.banking.nydig.flow.trade.view.CryptoTradeSummaryView
import com.banking.nydig.network.InMemoryNydigApi
import inject.ComponentHolder
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CryptoTradeControllerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The cast holds only when the test app component hands out the in-memory API. Tests then
     * change this same object to steer what the screen receives.
     */
    private val api = ((app as ComponentHolder).component() as AppComponent).nydigApi() as InMemoryNydigApi
    /**
     * The first text is the expected speedbump title ("Risky"). Each invalid text is the message
     * expected for one restriction.
     */
    private val texts = TradingWidgetModel(
        "Risky", "Bitcoin is volatile", priceHeadingText = "Price", invalidAddressText = "Bad address", invalidAccountText = "Bad account",
        invalidSellText = "No sell", invalidBuyText = "No buy", invalidBuySellText = "No trading", actionRestrictedButtonText = "OK"
    )

    /**
     * Seeds under "user", the API's default signed-in id. The values give 0.5 BTC and $100 at a
     * 50000 price, hence the expected "Bitcoin: 0.5 BTC, cash: $100". Without the restrictions
     * entry, getUserTradeConfigs would throw an IOException.
     */
    private fun seed(restrictions: UserTradeConfigs = UserTradeConfigs(), speedbump: Boolean = false) {
        api.users["user"] = CryptoUser("Checking 1234", BigDecimal("0.5"), BigDecimal("100"), BigDecimal("50000"))
        // The tests expect the speedbump only when both this server flag and the intent extra are
        // true.
        api.widgetConfigs = TradeWidgetConfigs(TradeConfig(speedbump), texts)
        api.userTradeConfigs["user"] = restrictions
    }

    private fun start(speedbumpExtra: Boolean = true): CryptoTradeController {
        val intent = Intent(app, CryptoTradeController::class.java).putExtra("should-show-speedbump", speedbumpExtra)
        return Robolectric.buildActivity(CryptoTradeController::class.java, intent).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The nullable cast turns a missing tag into null, so tests can also assert that no dialog is
     * open.
     */
    private fun CryptoTradeController.dialog() = supportFragmentManager.findFragmentByTag("RoundedCornerDialog") as RoundedCornerDialogFragment?
    private fun CryptoTradeController.dialogText(id: Int) = dialog()!!.requireView().findViewById<TextView>(id)
    private fun CryptoTradeController.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun knownUserGetsTitleBalanceSummaryAndPager() {
        seed()
        val screen = start()
        assertEquals("Trade Bitcoin", screen.findViewById<TextView>(R.id.toolbar_title).text)
        val balance = screen.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.view as TextView
        assertEquals("Bitcoin: 0.5 BTC, cash: $100", balance.text)
        val summary = screen.findViewById<CryptoTradeSummaryView>(R.id.trade_summary)
        assertEquals("Price", summary.heading.text)
        assertEquals(2, summary.pager.adapter!!.itemCount)
        assertEquals(listOf(false, false), listOf(screen.shows(R.id.loading_indicator), screen.shows(R.id.server_error)))
        assertNull(screen.dialog())
    }

    @Test
    fun unknownUserIsRoutedToEnrollment() {
        // Nothing is seeded, so getUser answers null instead of failing. The screen is expected to
        // open enrollment and finish.
        val screen = start()
        assertEquals(CryptoEnrollmentController::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals(true, screen.isFinishing)
    }

    @Test
    fun serverErrorAtEachStepShowsTheServerError() = listOf("getUser", "getTradeWidgetConfigs", "getUserTradeConfigs").forEach {
        seed()
        // Every iteration shares one API object, so the previous call name must be cleared or two
        // calls would fail. The call name doubles as the assertion message.
        api.failingCalls.clear()
        api.failingCalls.add(it)
        assertEquals(it, true, start().shows(R.id.server_error))
    }

    @Test
    fun restrictionsShowTheirDialogAndClosingDecides() = listOf(
        UserTradeConfigs(validAddress = false) to "Bad address",
        UserTradeConfigs(validCheckingAccount = false) to "Bad account",
        UserTradeConfigs(canSell = false) to "No sell",
        UserTradeConfigs(canBuy = false) to "No buy",
        UserTradeConfigs(canBuy = false, canSell = false) to "No trading"
    ).forEachIndexed { i, (restrictions, message) ->
        seed(restrictions, speedbump = true)
        // The speedbump is also enabled, yet the tagged dialog is expected to carry the
        // restriction message.
        val screen = start()
        assertEquals(message, screen.dialogText(R.id.dialog_message).text)
        screen.dialogText(R.id.dialog_close).performClick()
        // Only address and account (i 0 and 1) finish the screen on close. Buy, sell and both just
        // close the dialog, and both together give the combined "No trading" text.
        assertEquals(message, i < 2, screen.isFinishing)
    }

    @Test
    fun speedbumpShowsWhenAllowedAndItsActionGoesBack() {
        seed(speedbump = true)
        // With the extra false, no dialog appears despite the server flag.
        assertNull(start(speedbumpExtra = false).dialog())
        val screen = start()
        assertEquals("Risky", screen.dialogText(R.id.dialog_title).text)
        // "Continue" is none of the seeded texts; the restricted button text is "OK".
        assertEquals("Continue", screen.dialogText(R.id.dialog_close).text)
        screen.dialogText(R.id.dialog_action).performClick()
        idle()
        assertEquals(true, screen.isFinishing)
    }
}

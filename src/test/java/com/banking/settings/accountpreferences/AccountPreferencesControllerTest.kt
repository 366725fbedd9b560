/*
 * Drives the account preferences screen under Robolectric against the in-memory preferences API,
 * seeded with an enabled primary Checking ("1") and Savings ("2"). Tests load, edit and save, then
 * check the server copy, dialogs, the stored refresh flag and analytics. They also cover load and
 * save failures, recreation with an open dialog, and teardown on finish. shown records the tag of
 * each fragment attached after create, so a test can see a dialog that has already gone.
 */
package com.banking.settings.accountpreferences

import analytics.AnalyticsTracker
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.banking.app.AppComponent
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.ui.dialogs.RoundedCornerDialogFragment
import com.banking.settings.R
import com.banking.settings.accountpreferences.controllers.AccountPreferencesController
import com.banking.settings.accountpreferences.controllers.RootAccessibilityDelegate
import com.banking.settings.accountpreferences.network.InMemoryAccountPreferencesApi
import inject.ComponentHolder
import java.time.Duration
import model.PreferenceModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountPreferencesControllerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val api = (((app as ComponentHolder).component() as AppComponent).accountPreferencesApi() as InMemoryAccountPreferencesApi).apply {
        header = "Accounts you see"
        listOf(PreferenceModel("1", "Checking", true, primary = true), PreferenceModel("2", "Savings", true)).forEach { preferences[it.id] = it }
    }
    private val shown = mutableListOf<String?>()

    /**
     * Registered after create and before start, so only later attachments are recorded. false
     * leaves out child fragment managers.
     */
    private fun start() = Robolectric.buildActivity(AccountPreferencesController::class.java).create().apply {
        get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) { shown.add(f.tag) }
        }, false)
    }.start().resume().visible().get().also { idle() }

    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    private fun AccountPreferencesController.edit() = findViewById<TextView>(R.id.toolbar_action_edit)
    /**
     * Expects the third child of the preferences container to be a LinearLayout holding one Switch
     * per preference. Any other layout fails the cast.
     */
    private fun AccountPreferencesController.switches() = (activityBinding.preferences.getChildAt(2) as LinearLayout).let { l -> List(l.childCount) { l.getChildAt(it) as Switch } }
    private fun AccountPreferencesController.dialog() = supportFragmentManager.findFragmentByTag("RoundedCornerDialog") as RoundedCornerDialogFragment?
    private fun AccountPreferencesController.dialogText(id: Int) = dialog()!!.requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun loadingThenPreferencesHeaderAndEditButton() {
        api.banner = "Hide accounts you don't use"
        val screen = start()
        // The loading dialog is the only fragment attached and is gone once loading ends.
        assertEquals(listOf("Loading_Dialog"), shown)
        assertNull(screen.supportFragmentManager.findFragmentByTag("Loading_Dialog"))
        assertEquals(listOf("Checking", "Savings"), screen.switches().map { it.text })
        assertEquals(listOf("Accounts you see", "Hide accounts you don't use"),
            listOf(R.id.preferences_header, R.id.preferences_banner).map { screen.findViewById<TextView>(it).text })
        assertEquals(listOf(View.VISIBLE, "Edit"), listOf(screen.edit().visibility, screen.edit().text))
    }

    @Test
    fun editThenDoneSavesThroughTheSavingDialog() {
        val screen = start()
        // events is a global list that keeps anything tracked earlier, so it is cleared to leave
        // only the edit tap.
        AnalyticsTracker.events.clear()
        screen.edit().performClick()
        // In edit mode the button reads Done, the navigation icon is removed and the switches are
        // enabled.
        assertEquals(listOf("Done", null, true), listOf(screen.edit().text, screen.activityBinding.toolbar.toolbar.navigationIcon, screen.switches()[1].isEnabled))
        assertEquals(listOf(IfsAppEvent.TRACK_ACCOUNT_PREFERENCES_TAP_EDIT), AnalyticsTracker.events)

        screen.switches()[1].isChecked = false
        screen.edit().performClick()
        idle()
        assertEquals(false, api.preferences["2"]!!.enabled)
        // After the save the server holds Savings disabled, and the switch keeps its unchecked
        // value but is locked again.
        assertEquals(listOf(false, false), listOf(screen.switches()[1].isChecked, screen.switches()[1].isEnabled))
        assertTrue(screen.supportFragmentManager.findFragmentByTag("Saving_Dialog")!!.requireView().findViewById<TextView>(R.id.saving_status).text == "Saved")
        // The save also writes the refreshAccounts flag and a positive Utils.logoutTime.
        assertTrue(refreshFlag() && Utils.logoutTime > 0)
        // After one second the saving dialog is removed and the button reads Edit again.
        idle(1000)
        assertNull(screen.supportFragmentManager.findFragmentByTag("Saving_Dialog"))
        assertEquals("Edit", screen.edit().text)
        // Entering and leaving edit mode without a change gives the no-changes dialog instead of a
        // save.
        screen.edit().performClick()
        screen.edit().performClick()
        idle()
        assertEquals("No changes to save", screen.dialogText(R.id.dialog_title))
    }

    private fun refreshFlag() = app.getSharedPreferences("app", Context.MODE_PRIVATE).getBoolean("refreshAccounts", false)

    @Test
    fun loadErrorShowsTheWidgetAndSaveErrorTheDialog() {
        api.loadFails = true
        val failed = start()
        // After a failed load the edit button is INVISIBLE, not GONE.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), listOf(failed.activityBinding.errors.visibility, failed.edit().visibility))

        api.loadFails = false
        // The test expects a save that unchecks the flagged primary account "1" to end in the
        // can't-change dialog. That dialog's action finishes the screen.
        api.flaggedAccounts.add("1")
        val screen = start()
        screen.edit().performClick()
        screen.switches()[0].isChecked = false
        screen.edit().performClick()
        idle()
        assertEquals(listOf("This account can't be changed", "Your primary account always stays visible."),
            listOf(screen.dialogText(R.id.dialog_title), screen.dialogText(R.id.dialog_message)))
        screen.dialog()!!.requireView().findViewById<View>(R.id.dialog_action).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun recreationReattachesTheDialogListenerAndScreenReaderGetsTheDelegate() {
        // Touch exploration is on before launch, so the root view is expected to get
        // RootAccessibilityDelegate.
        shadowOf(app.getSystemService(AccessibilityManager::class.java)).setTouchExplorationEnabled(true)
        val controller = Robolectric.buildActivity(AccountPreferencesController::class.java).setup()
        idle()
        controller.get().showMessageDialog(R.string.account_preferences_no_changes)
        idle()
        // recreate builds a new activity and the fragment manager restores the dialog. Its private
        // "listener" field, read by reflection, must then point at the new instance.
        controller.recreate()
        idle()
        val screen = controller.get()
        assertSame(screen, RoundedCornerDialogFragment::class.java.getDeclaredField("listener").apply { isAccessible = true }[screen.dialog()])
        screen.dialog()!!.requireView().findViewById<View>(R.id.dialog_action).performClick()
        assertTrue(screen.isFinishing)
        assertTrue(screen.activityBinding.root.accessibilityDelegate is RootAccessibilityDelegate)
    }

    @Test
    fun finishDestroysThePresenter() {
        val screen = start()
        // The presenter is kept before finish because finish clears the screen's reference to it.
        val presenter = screen.presenter!!
        screen.finish()
        assertNull(screen.presenter)
        assertNull(presenter.callbacks)
    }
}

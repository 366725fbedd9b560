/*
 * Robolectric tests that host LocationBridgeFragment in HostActivity and reach its JavaScript
 * interface, registered as LocationBridge, through the shadow of the fragment's WebView. Each test
 * calls getLocation, then drives the permission result, the settings dialog or the return from
 * settings. It idles the main looper and checks whether a simulated GPS fix reaches the page. The
 * last test covers the preference helpers and Payload's JSON form.
 */
package app.location

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import app.location.JsonSerializer.toJson
import app.location.PreferenceStore.PreferenceAccess.readPreference
import app.location.PreferenceStore.PreferenceAccess.writePreference
import com.banking.app.HostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The page's getLocation() through the app's LocationBridgeFragment (hidden strings decode to ""). */
@RunWith(RobolectricTestRunner::class)
class LocationBridgeTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    private val fragment = LocationBridgeFragment().also {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }
    /**
     * This is a getter, so each use takes the shadow of the fragment's current WebView.
     */
    private val page get() = shadowOf(fragment.webView)

    /**
     * Simulates one GPS fix and reports whether the last script run on the page contains its
     * longitude. Any script containing the text -74.25 counts as delivery.
     */
    private fun locationReachesThePage(): Boolean {
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.7; longitude = -74.25 }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        // Idling lets any work posted to the main thread, such as the location callback and the
        // script evaluation, run before the check.
        shadowOf(Looper.getMainLooper()).idle()
        return page.lastEvaluatedJavascript?.contains("-74.25") == true
    }

    @Test
    fun permittedLocationReachesThePage() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        (page.getJavascriptInterface("LocationBridge") as JsBridge).getLocation()
        // getLocation may post its work, so the looper is idled before a fix is simulated.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(locationReachesThePage())
    }

    @Test
    fun deniedIsRecordedAndNoUpdatesStart() {
        (page.getJavascriptInterface("LocationBridge") as JsBridge).getLocation()
        val request = shadowOf(activity).lastRequestedPermission
        // Both fine and coarse location are requested, in this order.
        assertEquals(listOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), request.requestedPermissions.toList())
        // Each -1 is PackageManager.PERMISSION_DENIED, so both permissions come back denied.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1, -1))
        // The denial must leave an entry in shared preferences, and after it no simulated fix
        // reaches the page.
        assertTrue(app.getSharedPreferences("", Context.MODE_PRIVATE).contains(""))
        assertFalse(locationReachesThePage())
    }

    @Test
    fun settingsDialogAndComingBackPermittedStartsLocation() {
        val bridge = page.getJavascriptInterface("LocationBridge")
        @Suppress("UNCHECKED_CAST")
        val launcher = LocationBridge::class.java.getDeclaredField("permissionLauncher")
            .apply { isAccessible = true }[bridge] as ActivityResultLauncher<Intent>
        PermissionHelper.showPermissionDialog(fragment, fragment.bridgeConfig().label(), "", "", "", 107, launcher)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The positive button must start the app details settings screen for this package, for a
        // result.
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals("package:com.banking", settings.intent.dataString)

        // Permission is granted before the result arrives, and the result code is RESULT_CANCELED.
        // Location still starts, so the return from settings is judged by the permission, not the
        // result code.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertTrue(locationReachesThePage())
    }

    @Test
    fun preferencesAndPayloadJson() {
        app.writePreference("key", "value")
        assertEquals("value", app.readPreference("key"))
        // An empty value is stored and read back as empty, not treated as absent.
        app.writePreference("key", "")
        assertEquals("", app.readPreference("key"))

        // An empty longitude is left out of the JSON, so opt returns null, while the latitude is
        // kept as a string.
        val json = Payload("40.7", "").toJson()
        assertEquals("40.7", json.getString("latitude"))
        assertNull(json.opt("longitude"))
    }
}

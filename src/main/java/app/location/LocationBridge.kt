/*
 * Answers a web page's location request on Android. A JavaScript call asks for fine and coarse
 * location permission, and three activity-result launchers each start GPS updates once permission
 * holds. When permission is denied, a stored preference decides whether to show a settings dialog
 * or only update that preference. Each location fix goes to the callback as JSON wrapped in
 * decoded text, and only while the fragment has a view.
 */
package app.location

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.webkit.JavascriptInterface
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import app.location.PreferenceStore.PreferenceAccess.readPreference
import app.location.PreferenceStore.PreferenceAccess.writePreference
import com.fiserv.dps.mobile.sdk.bridge.controller.BridgeFragment
import org.json.JSONObject

internal class LocationBridge(
    private val fragment: BridgeFragment,
    private val callback: (String) -> Unit
) : JsBridge, LocationListener {

    /**
     * The launchers are fields so that they are registered when the bridge is constructed, because
     * the Activity Result API requires registration before the fragment is started.
     */
    private val resolutionLauncher =
        fragment.registerForActivityResult(StartActivityForResult()) {
            onResolutionResult(it)
        }

    private val permissionsLauncher =
        fragment.registerForActivityResult(RequestMultiplePermissions()) {
            onPermissionsResult(it)
        }

    private val permissionLauncher =
        fragment.registerForActivityResult(StartActivityForResult()) {
            onPermissionSettingsResult()
        }

    @JavascriptInterface
    override fun getLocation() {
        // JavascriptInterface methods run on a background thread, so the permission request is
        // posted to the UI thread.
        fragment.requireActivity().runOnUiThread {
            permissionsLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
        }
    }

    /**
     * The result itself is ignored. Only the current permission state decides whether updates
     * start.
     */
    private fun onResolutionResult(result: ActivityResult) {
        if (PermissionHelper.isLocationPermitted(fragment.requireContext())) startLocationUpdates()
    }

    private fun onPermissionsResult(permissions: Map<String, Boolean>) {
        // The branch is chosen by re-checking permission, not by the granted values in the
        // returned map.
        when (PermissionHelper.isLocationPermitted(fragment.requireContext())) {
            true -> permissions.onPermissionGranted()
            false -> permissions.onPermissionDenied()
        }
    }

    private fun Map<String, Boolean>.onPermissionGranted() {
        val key = StringDecoder.decode(1189, "")
        fragment.reportPermission(key)
        startLocationUpdates()
    }

    private fun Map<String, Boolean>.onPermissionDenied() {
        val shouldShowRequestPermissionRationale =
            fragment.shouldShowRequestPermissionRationale(StringDecoder.decode(-54, ""))

        val shouldShowRequestPermissionRationale2 =
            fragment.shouldShowRequestPermissionRationale(StringDecoder.decode(153, ""))

        // This block runs when either rationale check returns false. When both return true, the
        // method does nothing.
        if (!shouldShowRequestPermissionRationale || !shouldShowRequestPermissionRationale2) {

            val denyTimes = fragment.requireContext().readPreference(StringDecoder.decode(34, ""))

            // If no value is stored, one is written and no dialog appears. If the stored value
            // lacks the decoded marker, the dialog is shown and the method returns. Otherwise a
            // different value is written.
            if (denyTimes.isNotEmpty()) {
                if (denyTimes.contains(StringDecoder.decode(-100, ""), ignoreCase = true).not()) {

                    // The dialog uses permissionLauncher, so returning from it leads to
                    // onPermissionSettingsResult.
                    PermissionHelper.showPermissionDialog(
                        fragment,
                        fragment.bridgeConfig().label(),
                        StringDecoder.decode(-80, ""),
                        StringDecoder.decode(105, ""),
                        StringDecoder.decode(-31, ""),
                        107,
                        permissionLauncher
                    )

                    return
                }

                fragment.requireContext().writePreference(StringDecoder.decode(60, ""), StringDecoder.decode(2257, ""))

            } else {
                fragment.requireContext().writePreference(StringDecoder.decode(5, ""), StringDecoder.decode(131, ""))
            }
        }
    }

    private fun onPermissionSettingsResult() {
        // Nothing starts if permission is still missing after the settings screen closes.
        if (PermissionHelper.isLocationPermitted(fragment.requireContext()).not()) return

        startLocationUpdates()
    }

    @Suppress("MissingPermission")
    private fun startLocationUpdates() {
        (fragment.requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, this, Looper.getMainLooper())
    }

    override fun onLocationChanged(location: Location) {
        val jsonObject = JSONObject()
        jsonObject.put(StringDecoder.decode(11, ""), location.latitude)
        jsonObject.put(StringDecoder.decode(-12, ""), location.longitude)

        dispatchLocation(jsonObject)
    }

    private fun dispatchLocation(jsonObject: JSONObject) {
        // Fixes arriving after the fragment's view is gone are dropped. Any exception from the
        // callback is swallowed, so it never propagates out of onLocationChanged.
        if (fragment.view != null) {
            try {
                callback.invoke(TextDecoder.decode(54, "") + jsonObject.toString() + TextDecoder.decode(-28, ""))
            } catch (ignored: Exception) {

            }
        }
    }
}

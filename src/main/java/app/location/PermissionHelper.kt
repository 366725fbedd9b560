/*
 * Checks whether the app holds either location permission, and asks the user to allow it in the
 * system settings. The check and the dialog are independent: callers decide when to show the
 * dialog. The dialog's settings button opens this app's details page through the given launcher,
 * so the caller receives the return from settings as an activity result.
 */
package app.location

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

internal object PermissionHelper {
    /**
     * True when at least one of fine or coarse location is granted, so coarse alone is enough. For
     * example, coarse granted and fine denied gives true.
     */
    fun isLocationPermitted(context: Context) =
        listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** Asks the user to allow the permission in this app's settings, opened through the launcher. */
    fun showPermissionDialog(
        fragment: Fragment,
        title: String,
        message: String,
        settingsButton: String,
        cancelButton: String,
        requestCode: Int,
        launcher: ActivityResultLauncher<Intent>
    ) {
        val context = fragment.requireContext()
        // The positive button builds a "package:" URI from the app's own package name, so settings
        // opens on this app's page. The negative button has no listener and only dismisses the
        // dialog.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(settingsButton) { _, _ ->
                launcher.launch(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))
            }
            .setNegativeButton(cancelButton, null)
            .show()
    }
}

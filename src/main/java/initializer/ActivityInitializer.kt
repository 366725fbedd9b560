/*
 * Marks an activity's window secure. Passing the flag as its own mask sets that bit and leaves the
 * other window flags unchanged.
 */
package initializer

import android.app.Activity
import android.view.WindowManager

object ActivityInitializer {
    /** Keeps the screen out of screenshots and the recent-apps preview. */
    fun initialize(activity: Activity) =
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
}

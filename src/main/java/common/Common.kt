/*
 * Small helpers: a screen-reader check based on the accessibility manager's touch-exploration
 * flag, and a one-call boolean write into the app's preferences through the editor's apply.
 */
package common

import android.content.Context
import android.view.accessibility.AccessibilityManager
import com.banking.bankinglibrary.utils.Utils

object AccessibilityUtils {
    fun isScreenReaderEnabled(context: Context) =
        (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).isTouchExplorationEnabled
}

/** The app's own settings and flags. */
object PreferenceStore {
    fun put(key: String, value: Boolean) = Utils.getPreferences().edit().putBoolean(key, value).apply()
}

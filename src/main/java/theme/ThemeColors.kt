/*
 * Looks up the theme's green, primary and accent colours through Utils.getColor on every call,
 * with nothing cached.
 */
package theme

import com.banking.R
import com.banking.bankinglibrary.utils.Utils

/** The app theme's colours. */
object ThemeColors {
    fun getGreenColor() = Utils.getColor(R.color.theme_green)

    fun getPrimaryColor() = Utils.getColor(R.color.theme_primary)

    fun getAccentColor() = Utils.getColor(R.color.theme_accent)
}

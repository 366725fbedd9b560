/*
 * Styles an AppCompatButton from a DialogStyle. applyStyle builds a GradientDrawable whose colour
 * follows the enabled state, so enable and disable only flip isEnabled and the drawable picks the
 * matching colour.
 */
package style

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.banking.R
import theme.ThemeColors

/** A button drawn in a dialog style: the theme's primary colour when enabled, grey when not. */
class StyledButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
    fun applyStyle(style: DialogStyle) {
        background = GradientDrawable().apply {
            cornerRadius = style.cornerRadius
            // The enabled entry comes first because a ColorStateList uses the first entry that
            // matches. The empty array matches every state, so it catches the disabled case.
            color = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf()),
                intArrayOf(ThemeColors.getPrimaryColor(), context.getColor(R.color.disabled_button))
            )
        }
        setTextColor(ThemeColors.getAccentColor())
    }

    fun enable() {
        isEnabled = true
    }

    fun disable() {
        isEnabled = false
    }
}

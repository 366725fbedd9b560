/*
 * Each style carries the corner radius, in pixels, that StyledButton gives its background.
 */
package style

/** How the app's dialogs and their buttons are drawn. */
enum class DialogStyle(val cornerRadius: Float) {
    DEFAULT(0f),
    ROUNDED_CORNER(40f)
}

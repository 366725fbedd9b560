/*
 * Callbacks a dialog uses to report back: an action by code or by name, a cancel, or an exit.
 */
package dialogs

/** What a dialog of the app reports to its screen. */
interface DialogListener {
    /** The dialog's action button. */
    fun onActionSelected(actionCode: Int)

    fun onAction(action: String)

    /** The dialog was closed without its action. */
    fun onCancelRequested(requestCode: Int)

    fun onExitRequested()
}

/*
 * Builds a rounded-corner message dialog. Its text is the string resource resolved at call time
 * and its OK label also comes from resources; screen code, listener and style pass straight
 * through.
 */
package dialogs

import com.banking.R
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.ui.dialogs.RoundedCornerDialogFragment
import style.DialogStyle

object MessageDialogFactory {
    /** A dialog showing the message of the string resource, with an OK action. */
    fun newMessageKeyInstance(screenCode: Int, listener: DialogListener, contentTitleKey: Int, objectStyle: DialogStyle) =
        RoundedCornerDialogFragment.newInstance(
            screenCode, listener, null, null, Utils.getString(contentTitleKey), null, null,
            Utils.getString(R.string.core_dialog_ok), null, objectStyle
        )
}

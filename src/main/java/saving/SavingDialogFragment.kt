/*
 * Dialog fragment that inflates the given layout and is non-cancelable by default. On a result it
 * hides its progress view, shows the saved or not-saved text, and dismisses itself after the
 * delay.
 */
package saving

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.banking.settings.R

/** Shows that the preferences are being saved, then whether that worked, then goes away. */
class SavingDialogFragment @JvmOverloads constructor(layout: Int = R.layout.saving_dialog, cancelable: Boolean = false) :
    DialogFragment(layout) {
    init {
        isCancelable = cancelable
    }

    fun setSuccessState(dismissAfterMillis: Long) = finish(R.string.account_preferences_saved, dismissAfterMillis)

    fun setErrorState(dismissAfterMillis: Long) = finish(R.string.account_preferences_not_saved, dismissAfterMillis)

    private fun finish(status: Int, dismissAfterMillis: Long) {
        // Throws IllegalStateException if the view is not yet created or has already been
        // destroyed.
        val view = requireView()
        view.findViewById<View>(R.id.saving_progress).visibility = View.GONE
        view.findViewById<TextView>(R.id.saving_status).setText(status)
        // The isAdded check skips the dismiss once the fragment has left its manager.
        view.postDelayed({ if (isAdded) dismiss() }, dismissAfterMillis)
    }
}

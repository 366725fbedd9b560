/*
 * Typed view holder for the account preferences screen: it inflates the layout and looks up the
 * toolbar, the preference list view and the error view once, at construction.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.banking.R
import com.banking.settings.accountpreferences.views.PreferenceErrorsView
import com.banking.settings.accountpreferences.views.PreferencesView

/** Binding of res/layout/account_preferences_activity.xml. */
class AccountPreferencesActivityBinding private constructor(val root: LinearLayout) {
    /**
     * The toolbar include gets its own binding, whose lookups search only inside it.
     */
    val toolbar = ToolbarLayout.bind(root.findViewById(R.id.toolbar))
    val preferences: PreferencesView = root.findViewById(R.id.preferences)
    val errors: PreferenceErrorsView = root.findViewById(R.id.errors)

    companion object {
        // JvmOverloads lets Java call inflate with just the inflater, which gives a detached root.
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            AccountPreferencesActivityBinding(inflater.inflateLayout(R.layout.account_preferences_activity, parent, attachToParent) as LinearLayout)
    }
}

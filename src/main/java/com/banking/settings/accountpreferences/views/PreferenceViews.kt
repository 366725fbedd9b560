/*
 * Builds the preferences screen in code. PreferencesView shows a banner, a header and one switch
 * per preference, and PreferenceErrorsView shows an error's title and description. Switches stay
 * read-only after render. setWorkingStates turns them into an editor over a caller-owned map from
 * preference id to checked state, and resetWorkingStates restores the stored values, so edits live
 * only in that map.
 */
package com.banking.settings.accountpreferences.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.banking.settings.R
import com.banking.settings.accountpreferences.controllers.ControllerCallbacks
import model.PreferenceErrorModel
import model.PreferenceHeaderModel
import model.PreferenceModel
import model.PreferencesState

/** The banner, the header and a switch per preference, which the user can turn while editing. */
class PreferencesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Hidden until showBanner gives it text.
     */
    val banner = TextView(context).apply { id = R.id.preferences_banner; visibility = View.GONE }
    val header = TextView(context).apply { id = R.id.preferences_header }
    private val list = LinearLayout(context).apply { orientation = VERTICAL }
    /**
     * Pairs each preference with its switch, so working states can be looked up by preference id.
     */
    private var switches = listOf<Pair<PreferenceModel, Switch>>()
    private var callbacks: ControllerCallbacks? = null

    init {
        orientation = VERTICAL
        listOf(banner, header, list).forEach { addView(it) }
    }

    fun setup(callbacks: ControllerCallbacks) {
        this.callbacks = callbacks
    }

    fun render(state: PreferencesState) {
        list.removeAllViews()
        // Rebuilds every switch from scratch, dropping any edits shown, and leaves them read-only.
        switches = state.getPreferences().map { it to Switch(context).apply { text = it.name } }
        switches.forEach { list.addView(it.second) }
        resetWorkingStates()
    }

    fun setWorkingStates(states: MutableMap<String, Boolean>) = switches.forEach { (preference, switch) ->
        switch.isEnabled = true
        // The working value wins over the stored one. With states holding a as true and preference
        // a stored off, a's switch is on; a preference missing from the map shows its stored
        // value.
        switch.isChecked = states[preference.id] ?: preference.enabled
        // Attached after isChecked is set, so this call's own value is neither written back nor
        // followed by hideKeyboard.
        switch.setOnCheckedChangeListener { _, checked ->
            states[preference.id] = checked
            callbacks?.hideKeyboard()
        }
    }

    fun resetWorkingStates() = switches.forEach { (preference, switch) ->
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = preference.enabled
        switch.isEnabled = false
    }

    fun renderHeader(headerModel: PreferenceHeaderModel?) {
        header.text = headerModel?.title
    }

    fun showBanner(text: String) {
        banner.text = text
        banner.visibility = View.VISIBLE
    }
}

/** An error over the screen: its title and description, or the screen's defaults. */
class PreferenceErrorsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val title = TextView(context)
    val description = TextView(context)

    /**
     * Sets the orientation and adds the two texts; until it runs, showError fills views that are
     * not in the layout.
     */
    fun setup() {
        orientation = VERTICAL
        addView(title)
        addView(description)
    }

    fun showError(error: PreferenceErrorModel) {
        title.text = error.getErrorTitle(context.getString(R.string.default_error_text))
        description.text = error.getErrorDescription(context.getString(R.string.default_error_summary))
    }
}

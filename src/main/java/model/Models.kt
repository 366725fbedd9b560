/*
 * Plain models for the account preferences screen: a preference row, a header, the list with its
 * editable on/off values, and an error description.
 */
package model

/** An account's preference: whether the account is shown in the app. */
data class PreferenceModel(val id: String, val name: String, val enabled: Boolean, val primary: Boolean = false)

data class PreferenceHeaderModel(val title: String)

/** The preferences and, while editing, the values the user has set (by preference id). */
class PreferencesState(private val preferences: List<PreferenceModel>) {
    /**
     * Each id starts at its saved value, and with duplicate ids the last one wins. The map itself
     * is handed out, so edits are made in place.
     */
    private val workingStates = preferences.associate { it.id to it.enabled }.toMutableMap()

    fun getPreferences() = preferences

    fun getWorkingStates() = workingStates
}

/** An error: shown over the screen (widget) or in a dialog; a missing text takes the screen's default. */
class PreferenceErrorModel(
    private val widget: Boolean,
    private val primary: Boolean = false,
    private val title: String? = null,
    private val description: String? = null
) {
    fun showErrorWidget() = widget

    /**
     * The icon is always shown, and the footnote always takes the screen's default.
     */
    fun hasErrorIcon() = true

    fun isPrimary() = primary

    fun getErrorTitle(default: String) = title ?: default

    fun getErrorDescription(default: String) = description ?: default

    fun getErrorFootnote(default: String) = default
}

/*
 * Presenter of the account preferences screen. It writes loading, header, banner, editing, saving
 * and error values into the state manager, and hands loaded or saved preferences to the callbacks.
 * The preference list lives in the state manager as a PreferencesState and is replaced whole on
 * every change.
 */
package presentation

import android.os.Handler
import android.os.Looper
import com.banking.settings.R
import com.banking.settings.accountpreferences.controllers.AccountPreferencesStateManager
import com.banking.settings.accountpreferences.controllers.ControllerCallbacks
import com.banking.settings.accountpreferences.network.AccountPreferencesApi
import java.io.IOException
import model.PreferenceErrorModel
import model.PreferenceHeaderModel
import model.PreferenceModel
import model.PreferencesState

/** Loads and saves the account preferences and puts what the screen shows in its state manager. */
class AccountPreferencesPresenter(private val stateManager: AccountPreferencesStateManager, private val api: AccountPreferencesApi) {
    var callbacks: ControllerCallbacks? = null

    /** Shows the loading state; the API's answer follows on a later turn of the main looper. */
    fun load() {
        stateManager.loading.value = true
        // The API call runs inside the posted block, on the main thread. Loading is lowered on
        // both the success path and the IOException path.
        Handler(Looper.getMainLooper()).post {
            try {
                val loaded = api.load()
                stateManager.header.value = PreferenceHeaderModel(loaded.header)
                // A null banner leaves the previous banner in place.
                loaded.banner?.let { stateManager.banner.value = it }
                callbacks?.onPreferencesLoaded(loaded.preferences)
            } catch (e: IOException) {
                stateManager.errorState.value = PreferenceErrorModel(widget = true, description = e.message)
            }
            stateManager.loading.value = false
        }
    }

    /**
     * Edit starts editing; Done saves the changed preferences and ends it. The saving result is
     * posted, so it reaches the saving dialog after that has been shown.
     */
    fun refreshPreferences() {
        val state = stateManager.preferencesState.value
        // Outside editing, or with no preferences yet, this call only switches editing on.
        if (stateManager.editing.value != true || state == null) return run { stateManager.editing.value = true }
        // A preference counts as changed when its working value differs from its saved one, so
        // flipping enabled sends exactly that working value.
        val changed = state.getPreferences().filter { state.getWorkingStates()[it.id] != it.enabled }
        stateManager.editing.value = false
        if (changed.isEmpty()) return run { stateManager.messageResource.value = R.string.account_preferences_no_changes }
        stateManager.savingState.value = 1
        changed.forEach { preference ->
            try {
                val saved = api.update(preference.copy(enabled = !preference.enabled))
                if (state.getPreferences().any { it.id == saved.id }) callbacks?.onPreferenceUpdated(saved) else callbacks?.onPreferenceAdded(saved)
            } catch (e: IOException) {
                // The first failure stops the loop. Preferences already sent stay saved, and the
                // rest are not sent.
                stateManager.savingState.postValue(3)
                stateManager.errorState.value = PreferenceErrorModel(widget = false, primary = preference.primary)
                return
            }
        }
        stateManager.savingState.postValue(2)
    }

    fun updatePreferences(models: List<PreferenceModel>) {
        // A fresh state resets every working value to the saved one.
        stateManager.preferencesState.value = PreferencesState(models)
    }

    fun addPreference(model: PreferenceModel) = updatePreferences(preferences() + model)

    /**
     * An id not in the list leaves the list unchanged; addPreference appends without checking ids.
     */
    fun updatePreference(model: PreferenceModel) = updatePreferences(preferences().map { if (it.id == model.id) model else it })

    private fun preferences() = stateManager.preferencesState.value?.getPreferences().orEmpty()

    fun destroy() {
        // Callbacks are cleared so that a load still posted finds none and drops its preferences.
        callbacks = null
    }
}

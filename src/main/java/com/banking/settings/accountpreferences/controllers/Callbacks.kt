/*
 * Gathers the account preferences screen's callback interface, its root accessibility delegate,
 * and the base that injects the controller once its context becomes available.
 */
package com.banking.settings.accountpreferences.controllers

import android.view.View
import com.banking.bankinglibrary.controller.BaseActivity
import inject.ComponentHolder
import model.PreferenceModel

/**
 * PreferencesView calls hideKeyboard each time the user turns a switch while editing.
 */
interface ControllerCallbacks {
    fun onPreferencesLoaded(models: List<PreferenceModel>)

    fun onPreferenceAdded(preferenceModel: PreferenceModel)

    fun onPreferenceUpdated(preferenceModel: PreferenceModel)

    fun hideKeyboard()
}

/** The screen's root as a screen reader meets it: the platform's own handling. */
class RootAccessibilityDelegate : View.AccessibilityDelegate()

/**
 * The Application's component must implement this, or the cast in the base's listener throws a
 * ClassCastException.
 */
interface AccountPreferencesControllerInjector {
    fun injectAccountPreferencesController(controller: AccountPreferencesController)
}

/** Injects AccountPreferencesController once through the Application's component; written by hand. */
abstract class Hilt_AccountPreferencesController : BaseActivity() {
    /**
     * Set before the injector runs, so a repeated context-available call does not inject twice.
     */
    private var injected = false

    init {
        addOnContextAvailableListener {
            if (!injected) {
                injected = true
                ((application as ComponentHolder).component() as AccountPreferencesControllerInjector)
                    .injectAccountPreferencesController(this as AccountPreferencesController)
            }
        }
    }
}

/*
 * Wires the account preferences screen to a presenter kept in its activity-scoped state manager,
 * so the presenter survives recreation while the controller is replaced.
 */
package com.banking.settings.accountpreferences.controllers

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.banking.app.AppComponent
import inject.ComponentHolder
import presentation.AccountPreferencesPresenter

object AccountPreferencesInjector {
    /** Gives the screen its state manager, whose presenter loads the preferences when the screen first starts. */
    fun inject(controller: AccountPreferencesController) {
        val stateManager = ViewModelProvider(controller)[AccountPreferencesStateManager::class.java]
        val presenter = stateManager.presenter
        // The presenter read before this check tells first creation from recreation. Only a new
        // presenter is built and later loaded; a recreated screen just rebinds the callbacks and
        // observers to the new controller.
        if (presenter == null) {
            val api = ((controller.application as ComponentHolder).component() as AppComponent).accountPreferencesApi()
            stateManager.presenter = AccountPreferencesPresenter(stateManager, api)
        }
        stateManager.presenter!!.callbacks = controller
        controller.observeStateManager(stateManager)
        // The observer removes itself before loading, so load runs once, on the first onStart
        // after the presenter is built.
        if (presenter == null) controller.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                controller.lifecycle.removeObserver(this)
                stateManager.presenter!!.load()
            }
        })
    }
}

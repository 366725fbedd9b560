/*
 * Connects CryptoTradeController to the application's component: when the activity's context
 * becomes available, the base asks the component's injector to fill in the controller.
 */
package com.banking.nydig.flow.trade.controller

import com.banking.bankinglibrary.controller.BaseActivity
import inject.ComponentHolder

/**
 * The Application's component must implement this, or the cast in inject throws a
 * ClassCastException.
 */
interface CryptoTradeControllerInjector {
    fun injectCryptoTradeController(controller: CryptoTradeController)
}

/**
 * Injects CryptoTradeController once, through the Application's component, when its context
 * becomes available during super.onCreate; written by hand in the shape of a generated base.
 */
abstract class Hilt_CryptoTradeController : BaseActivity() {
    /**
     * Set before injecting, so a later call from a subclass or a repeated listener call leaves the
     * controller as it is.
     */
    private var injected = false

    init {
        addOnContextAvailableListener { inject() }
    }

    protected fun inject() {
        if (!injected) {
            injected = true
            ((application as ComponentHolder).component() as CryptoTradeControllerInjector)
                .injectCryptoTradeController(this as CryptoTradeController)
        }
    }
}

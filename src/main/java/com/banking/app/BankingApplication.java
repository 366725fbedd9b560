/*
 * Sets up the app-wide Utils with the application context. It creates the injection component the
 * first time a screen asks for it and returns that same component every time after.
 */
package com.banking.app;

import android.app.Application;

import com.banking.bankinglibrary.utils.Utils;

import inject.ComponentHolder;

/**
 * The app: holds the component that injects its screens.
 */
public class BankingApplication extends Application implements ComponentHolder {
    private AppComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity is created, so screens can rely on Utils having its context.
        Utils.init(this);
    }

    @Override
    public synchronized Object component() {
        // Lazy creation inside a synchronized method, so concurrent first calls still share one
        // component.
        if (component == null) {
            component = new AppComponent();
        }
        return component;
    }
}

/*
 * Implemented by the app component to fill this fragment's dependencies.
 */
package com.banking.bankinglibrary.activities.fragment;

public interface SettingsFragmentInjector {
    void injectSettingsFragment(SettingsFragment fragment);
}

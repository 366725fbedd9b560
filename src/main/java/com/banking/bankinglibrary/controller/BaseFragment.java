/*
 * Requires each app fragment to provide an inject() method, through which injecting subclasses
 * receive their members.
 */
package com.banking.bankinglibrary.controller;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. Injecting subclasses receive their members through inject().
 */
public abstract class BaseFragment extends Fragment {
    public abstract void inject();
}

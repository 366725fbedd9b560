/*
 * Gives the fragment a wrapped context and injects its members once, when it attaches to an
 * activity. Both onAttach overloads build the wrapper lazily and then call inject(). getContext()
 * returns that wrapper, and onGetLayoutInflater() returns an inflater cloned on a context derived
 * from it.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import fallback.ContextFallback;

import com.banking.bankinglibrary.controller.BaseFragment;

import contexts.FragmentContexts;

import inject.Casts;
import inject.Checks;
import inject.ComponentHolder;

public abstract class InjectingFragment extends BaseFragment {
    /*
     * Wrapped context handed out by getContext(); created lazily, normally on attach.
     */
    public ContextWrapper componentContext;
    /**
     * Set alongside componentContext from the base context; when true, getContext() still returns
     * the wrapper after the base context has gone.
     */
    public boolean usesContextFallback;
    /**
     * Both onAttach overloads call inject(), and this flag limits injection to once per instance.
     */
    public boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Once a wrapper exists, the activity found behind it must be the activity now passed in,
        // so a second attach to a different activity fails here.
        Checks.checkState(
                componentContext == null || FragmentContexts.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }

    private void ensureComponentContext() {
        if (componentContext == null) {
            // Runs only while componentContext is null, so the wrapper and the fallback flag stay
            // bound to the first context seen.
            componentContext = FragmentContexts.createContextWrapper(super.getContext(), this);
            usesContextFallback = ContextFallback.isEnabled(super.getContext());
        }
    }

    @Override
    public void inject() {
        if (!injected) {
            // Set before the component call, so every later call returns without injecting again.
            injected = true;
            ((BankingPerformanceInfoFragmentInjector) ((ComponentHolder) Casts.unsafeCast(this)).component())
                    .injectBankingPerformanceInfoFragment(Casts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // While detached this returns null unless fallback was enabled: a null base context with
        // fallback false gives null, but with fallback true gives the stored wrapper.
        if (super.getContext() == null && !usesContextFallback) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated by the clone get the context built from this inflater and fragment, not
        // the plain one.
        return inflater.cloneInContext(FragmentContexts.createInflaterContext(inflater, this));
    }
}

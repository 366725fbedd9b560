/*
 * Wraps the context of a settings fragment and injects its members once on attach. Both onAttach
 * overloads create the wrapper lazily and then call inject(). getContext() hands out that wrapper,
 * and onGetLayoutInflater() clones the inflater onto a context derived from it.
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

public abstract class InjectingSettingsFragment extends BaseFragment {
    /*
     * Wrapped context handed out by getContext(); created lazily, normally on attach.
     */
    public ContextWrapper componentContext;
    /**
     * Taken from the base context when the wrapper is made; if true, getContext() keeps returning
     * the wrapper even after the base context is null.
     */
    public boolean usesContextFallback;
    /**
     * Two attach overloads both reach inject(), so this flag is what prevents a second injection.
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
        // Fails if a wrapper already exists and was built for a different activity than the one
        // passed in.
        Checks.checkState(
                componentContext == null || FragmentContexts.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }

    private void ensureComponentContext() {
        if (componentContext == null) {
            // Only the first call builds anything; later attaches reuse this wrapper and flag.
            componentContext = FragmentContexts.createContextWrapper(super.getContext(), this);
            usesContextFallback = ContextFallback.isEnabled(super.getContext());
        }
    }

    @Override
    public void inject() {
        if (!injected) {
            // Flipped before the cast and component call, so the body runs at most once.
            injected = true;
            ((SettingsFragmentInjector) ((ComponentHolder) Casts.unsafeCast(this)).component())
                    .injectSettingsFragment(Casts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // A detached fragment yields null here unless fallback was on at wrapper creation, in
        // which case the existing wrapper comes back.
        if (super.getContext() == null && !usesContextFallback) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The cloned inflater uses the derived context, so inflated views see it instead of the
        // unwrapped context.
        return inflater.cloneInContext(FragmentContexts.createInflaterContext(inflater, this));
    }
}

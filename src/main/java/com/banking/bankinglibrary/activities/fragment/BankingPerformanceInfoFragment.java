/*
 * Finds the injection component through the hosting Application, which must implement
 * ComponentHolder.
 */
package com.banking.bankinglibrary.activities.fragment;

import inject.ComponentHolder;

/**
 * Injected through the Application's component.
 */
public class BankingPerformanceInfoFragment extends InjectingFragment implements ComponentHolder {
    @Override
    public Object component() {
        // requireActivity() throws while the fragment is detached. The cast fails if the
        // Application is not a ComponentHolder.
        return ((ComponentHolder) requireActivity().getApplication()).component();
    }
}

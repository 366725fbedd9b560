package com.banking.app;

import com.banking.bankinglibrary.activities.fragment.BankingPerformanceInfoFragment;
import com.banking.bankinglibrary.activities.fragment.BankingPerformanceInfoFragmentInjector;
import com.banking.bankinglibrary.activities.fragment.SettingsFragment;
import com.banking.bankinglibrary.activities.fragment.SettingsFragmentInjector;
import com.banking.bankinglibrary.notifications.ns.InMemoryNSService;
import com.banking.bankinglibrary.notifications.ns.NSService;

/**
 * The app's dependency component, written by hand in the shape of a generated one: it implements
 * each injector interface and sets the @Inject members of what it injects.
 */
public class AppComponent implements BankingPerformanceInfoFragmentInjector, SettingsFragmentInjector {
    private final NSService nsService = new InMemoryNSService();

    /**
     * The notification service, for NSCoordinator.
     */
    public NSService nsService() {
        return nsService;
    }

    @Override
    public void injectBankingPerformanceInfoFragment(BankingPerformanceInfoFragment fragment) {
        // no @Inject members
    }

    @Override
    public void injectSettingsFragment(SettingsFragment fragment) {
        // no @Inject members
    }
}

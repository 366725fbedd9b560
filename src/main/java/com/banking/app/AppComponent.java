/*
 * Builds and hands out the app's services and fills the dependencies of the screens that ask for
 * them. One instance of each service lives as long as the component, and BankingApplication keeps
 * a single component. Each inject method is called by the screen it names. Only the crypto trade
 * controller receives anything: a router, and a state manager wired to an interactor that uses the
 * crypto API.
 */
package com.banking.app;

import com.banking.bankinglibrary.activities.fragment.BankingPerformanceInfoFragment;
import com.banking.bankinglibrary.activities.fragment.BankingPerformanceInfoFragmentInjector;
import com.banking.bankinglibrary.activities.fragment.SettingsFragment;
import com.banking.bankinglibrary.activities.fragment.SettingsFragmentInjector;
import com.banking.bankinglibrary.notifications.ns.InMemoryNSService;
import com.banking.bankinglibrary.notifications.ns.NSService;
import com.banking.nydig.flow.trade.controller.CryptoTradeController;
import com.banking.nydig.flow.trade.controller.CryptoTradeControllerInjector;
import com.banking.nydig.network.InMemoryNydigApi;
import com.banking.nydig.network.NydigApi;
import com.banking.settings.accountpreferences.controllers.AccountPreferencesController;
import com.banking.settings.accountpreferences.controllers.AccountPreferencesControllerInjector;
import com.banking.settings.accountpreferences.network.AccountPreferencesApi;
import com.banking.settings.accountpreferences.network.InMemoryAccountPreferencesApi;

import androidx.lifecycle.ViewModelProvider;

import interactor.CryptoTradeInteractor;
import router.Router;
import statemanager.CryptoTradeStateManager;

/**
 * The app's dependency component, written by hand in the shape of a generated one: it implements
 * each injector interface and sets the @Inject members of what it injects.
 */
public class AppComponent implements BankingPerformanceInfoFragmentInjector, SettingsFragmentInjector,
        CryptoTradeControllerInjector, AccountPreferencesControllerInjector {
    /**
     * All three services are in-memory implementations, made once per component and shared by
     * every caller of the accessors below.
     */
    private final NSService nsService = new InMemoryNSService();
    private final NydigApi nydigApi = new InMemoryNydigApi();
    private final AccountPreferencesApi accountPreferencesApi = new InMemoryAccountPreferencesApi();

    /**
     * The notification service, for NSCoordinator.
     */
    public NSService nsService() {
        return nsService;
    }

    /**
     * The NYDIG crypto API.
     */
    public NydigApi nydigApi() {
        return nydigApi;
    }

    /**
     * The account-preferences API.
     */
    public AccountPreferencesApi accountPreferencesApi() {
        return accountPreferencesApi;
    }

    @Override
    public void injectBankingPerformanceInfoFragment(BankingPerformanceInfoFragment fragment) {
        // no @Inject members
    }

    @Override
    public void injectSettingsFragment(SettingsFragment fragment) {
        // no @Inject members
    }

    @Override
    public void injectCryptoTradeController(CryptoTradeController controller) {
        // Each injection gets a new Router, so a recreated controller does not keep the old one.
        controller.setRouterInterface(new Router());
        // The provider is scoped to the controller, so the same state manager comes back while the
        // controller's view-model store lives, including across its recreation.
        CryptoTradeStateManager stateManager = new ViewModelProvider(controller).get(CryptoTradeStateManager.class);
        // Only a state manager without an interactor gets one, so a reused state manager keeps its
        // existing interactor and that interactor's state.
        if (stateManager.getInteractor() == null) {
            stateManager.setInteractor(new CryptoTradeInteractor(stateManager, nydigApi));
        }
        // Bound last, so the state manager it receives already has an interactor.
        controller.bindStateManager(stateManager);
    }

    @Override
    public void injectAccountPreferencesController(AccountPreferencesController controller) {
        // no @Inject members: AccountPreferencesInjector gives it its state manager
    }
}

/*
 * Runs the crypto trade screen as an activity that drives a chain of server calls through an
 * injected interactor and reacts to the results published by a state manager. Hilt calls
 * bindStateManager during onCreate, which takes the interactor from the state manager and
 * subscribes handlers to its live values. The flow goes from fetching the user, to loading the
 * widget configs, then to loading the user's trade configs, with each step started by a success
 * handler. Failures lead to a fallback server error, an error dialog or a route to enrollment.
 */
package com.banking.nydig.flow.trade.controller

import android.os.Bundle
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.core.ui.dialogs.IconDrawableType
import com.banking.nydig.R
import com.banking.nydig.flow.balance.controller.CryptoBalanceFragmentController
import com.banking.nydig.flow.trade.models.CryptoCurrencyUserResponse
import com.banking.nydig.flow.trade.models.TradeWidgetConfigsResponse
import com.banking.nydig.flow.trade.models.UserTradeConfigsResponse
import com.banking.nydig.flow.tradedashboard.controller.CryptoTradeDashboardFragmentController
import com.banking.nydig.flow.transactions.controller.CryptoTransactionsFragmentController
import com.banking.nydig.network.models.RoundedCornerDialogContents
import contract.CryptoTradeView
import databinding.CryptoTradeActivityBinding
import initializer.ActivityInitializer
import interactor.CryptoTradeInteractor
import javax.inject.Inject
import router.RouterInterface
import statemanager.CryptoTradeStateManager
import tradeconfig.TradeConfigManager

/**
 * Implements CryptoTradeView, so the state manager's outcomes arrive through the observer methods
 * below.
 */
class CryptoTradeController : Hilt_CryptoTradeController(), CryptoTradeView {
    private lateinit var activityBinding: CryptoTradeActivityBinding

    private lateinit var stateManager: CryptoTradeStateManager
    private lateinit var interactor: CryptoTradeInteractor

    private lateinit var cryptoBalanceFragment: CryptoBalanceFragmentController

    @Inject
    lateinit var routerInterface: RouterInterface

    /**
     * If the launching intent does not carry this extra, the default is true, so the speedbump is
     * allowed.
     */
    private val shouldShowSpeedbump: Boolean get() = intent.getBooleanExtra("should-show-speedbump", true)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The Hilt base class injects during super.onCreate, so bindStateManager has set
        // interactor before start() is called below.
        super.onCreate(savedInstanceState)
        ActivityInitializer.initialize(this)
        activityBinding = CryptoTradeActivityBinding.inflate(layoutInflater)
        setContentLayout(activityBinding.root, true)
        setupToolbar(activityBinding.toolbarLayout)
        // Loading shows right away; after that, the observed loading state decides whether it
        // stays up.
        showLoading()
        interactor.start()
    }

    override fun getNavigationItem(): StaticNavigationItem {
        return StaticNavigationItem.NYDIG
    }

    private fun showSpeedbump() {
        // All four conditions must hold. The title and text are checked for null here, before the
        // non-null asserts used when the dialog is built.
        if (shouldShowSpeedbump
            && TradeConfigManager.config.isNydigSpeedbumpEnabled
            && TradeConfigManager.tradingWidgetModel.nydigModalTitle != null
            && TradeConfigManager.tradingWidgetModel.nydigModalText != null
        ) {
            // Request code 12367 links this dialog to onDialogAction, where an action on it goes
            // back via onBackPressed.
            showRoundedCornerDialog(
                RoundedCornerDialogContents(
                    requestCode = 12367,
                    drawableRes = R.drawable.ic_bitcoin,
                    imageSize = R.dimen.speedbump_icon_size,
                    title = TradeConfigManager.tradingWidgetModel.nydigModalTitle!!,
                    message = TradeConfigManager.tradingWidgetModel.nydigModalText!!,
                    positiveButtonText = TradeConfigManager.tradingWidgetModel.continueButtonText
                        ?: getString(R.string.crypto_continue),
                    negativeButtonText = TradeConfigManager.tradingWidgetModel.cancelButtonText
                        ?: getString(R.string.crypto_cancel)
                )
            )
        }
    }

    private fun bindTradeSummary() {
        activityBinding.tradeSummary.bind(TradeConfigManager.tradingWidgetModel)
    }

    /**
     * Sends the user to enrollment and closes this screen. This path is taken when the server
     * reports that no crypto user exists.
     */
    private fun exitFlow() {
        routerInterface.routeToEnrollment(this)
        finish()
    }

    override fun onDialogAction(requestCode: Int) {
        when (requestCode) {
            12367 -> onBackPressed()
        }
    }

    /**
     * Only dialogs with codes 1000, 7000 and 8000 close the activity when dismissed. For the
     * ineligibility codes 9000, 10000 and 11000, the screen stays open.
     */
    override fun onDialogClosed(requestCode: Int) {
        when (requestCode) {
            1000,
            7000,
            8000 -> finish()
        }
    }

    /**
     * Method injection gives this screen its state manager. Each observer uses this activity as
     * its lifecycle owner, so the handlers only run while the activity is active.
     */
    @Inject
    fun bindStateManager(stateManager: CryptoTradeStateManager) {
        this.stateManager = stateManager
        // The non-null assert throws if the state manager comes without an interactor.
        this.interactor = stateManager.interactor!!
        this.stateManager.loading.observe(this, ::observeLoading)
        this.stateManager.error.observe(this, ::handleErrorState)
        this.stateManager.cryptoCurrencyUserFetch.observe(this, ::fetchCryptoCurrencyUser)
        this.stateManager.cryptoCurrencyUserResponse.observe(this, ::handleCryptoCurrencyUserResponse)
        this.stateManager.tradeWidgetConfigsResponse.observe(this, ::handleTradeWidgetConfigsResponse)
        this.stateManager.userTradeConfigsResponse.observe(this, ::handleUserTradeConfigsResponse)
        this.stateManager.speedbumpState.observe(this, ::handleSpeedbumpState)
    }

    private fun fetchCryptoCurrencyUser(fetch: Boolean) {
        if (fetch)
            interactor.getCryptoCurrencyUser()
    }

    private fun handleErrorState(error: Boolean) {
        if (error)
            showFallbackError()
    }

    private fun observeLoading(loading: Boolean) {
        if (loading) showLoading() else hideLoading()
    }

    private fun handleSpeedbumpState(showSpeedbump: Boolean) {
        if (showSpeedbump) showSpeedbump()
    }

    /**
     * Success sets the title, shows the balance, and starts the next call, getTradeWidgetConfigs.
     * NotInitialized does nothing, which means no step runs before a real result arrives.
     */
    private fun handleCryptoCurrencyUserResponse(response: CryptoCurrencyUserResponse) {
        when (response) {
            is CryptoCurrencyUserResponse.NotInitialized -> {
                /* no-op */
            }
            is CryptoCurrencyUserResponse.Success -> {
                setToolbarTitle("Trade Bitcoin")
                showBalanceFragment()
                interactor.getTradeWidgetConfigs()
            }
            is CryptoCurrencyUserResponse.UserDoesNotExist -> exitFlow()
            is CryptoCurrencyUserResponse.ServerError -> showFallbackError()
        }
    }

    private fun showBalanceFragment() {
        // Each time this runs, a new balance fragment instance replaces whatever is in the
        // container.
        this.cryptoBalanceFragment = CryptoBalanceFragmentController()

        supportFragmentManager
            .beginTransaction()
            .replace(activityBinding.fragmentContainer.id, this.cryptoBalanceFragment)
            .commit()
    }

    /**
     * The summary can only be bound and the views set up after the widget configs arrive, because
     * both read TradeConfigManager.tradingWidgetModel. Only then is getUserTradeConfigs requested.
     */
    private fun handleTradeWidgetConfigsResponse(response: TradeWidgetConfigsResponse) {
        when (response) {
            is TradeWidgetConfigsResponse.NotInitialized -> {
                /* no-op */
            }
            is TradeWidgetConfigsResponse.Success -> {
                bindTradeSummary()
                setupViews()

                interactor.getUserTradeConfigs()
            }
            is TradeWidgetConfigsResponse.ServerError -> showFallbackError()
        }
    }

    /**
     * Each ineligibility outcome shows the error dialog with its own request code and the matching
     * text from the widget model; for example, InvalidAddress uses 7000 and invalidAddressText.
     * Success needs no further step.
     */
    private fun handleUserTradeConfigsResponse(response: UserTradeConfigsResponse) {
        when (response) {
            is UserTradeConfigsResponse.NotInitialized -> {
                /* no-op */
            }
            is UserTradeConfigsResponse.Success -> {
                /* no-op */
            }
            is UserTradeConfigsResponse.InvalidAddress ->
                showErrorDialog(7000, TradeConfigManager.tradingWidgetModel.invalidAddressText)
            is UserTradeConfigsResponse.InvalidCheckingAccount ->
                showErrorDialog(8000, TradeConfigManager.tradingWidgetModel.invalidAccountText)
            is UserTradeConfigsResponse.IsNotSellEligible ->
                showErrorDialog(9000, TradeConfigManager.tradingWidgetModel.invalidSellText)
            is UserTradeConfigsResponse.IsNotBuyEligible ->
                showErrorDialog(10000, TradeConfigManager.tradingWidgetModel.invalidBuyText)
            is UserTradeConfigsResponse.IsNotBuyAndSellEligible ->
                showErrorDialog(11000, TradeConfigManager.tradingWidgetModel.invalidBuySellText)
            is UserTradeConfigsResponse.ServerError -> showFallbackError()
        }
    }

    override fun setupViews() {
        activityBinding.tradeSummary.setUpView(TradeConfigManager.tradingWidgetModel, this)

        // The view pager receives fragment constructors instead of instances, one for the
        // dashboard and one for transactions.
        activityBinding.tradeSummary.setUpViewPager(
            this, listOf(
                ::CryptoTradeDashboardFragmentController,
                ::CryptoTransactionsFragmentController
            )
        )
    }

    /**
     * The title is always the same unable-to-trade string. Only the request code and the message
     * change for each outcome.
     */
    private fun showErrorDialog(requestCode: Int, message: String) {
        showRoundedCornerDialog(
            RoundedCornerDialogContents(
                requestCode = requestCode,
                iconType = IconDrawableType.ERROR_ICON,
                title = getString(R.string.nydig_unable_to_trade_bitcoin_title),
                message = message,
                positiveButtonText = TradeConfigManager.tradingWidgetModel.actionRestrictedButtonText
            )
        )
    }

    override fun showFallbackError() {
        super.showServerError()
    }

    /**
     * The loading observers are removed first, so loading values emitted after finish no longer
     * reach observeLoading.
     */
    override fun finish() {
        stateManager.loading.removeObservers(this)
        super.finish()
    }

    companion object
}

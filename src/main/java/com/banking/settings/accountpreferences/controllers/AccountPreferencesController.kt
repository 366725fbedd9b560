/*
 * Runs the account preferences screen: it shows a list of preferences, a header and a banner, and
 * reflects loading, saving, editing and error states as toolbar changes, views and dialogs. After
 * onCreate has bound the layout, observeStateManager takes the presenter and subscribes to the
 * state manager's LiveData streams, and each emission is routed to one render or dialog method.
 * Edits made in the preferences view come back through the ControllerCallbacks methods, which pass
 * them to the presenter and flag the accounts for refresh. Dialogs are looked up by fragment tag
 * before they are shown or dismissed, so at most one of each tag is open. finish destroys the
 * presenter, after which every null-safe presenter call does nothing.
 */
package com.banking.settings.accountpreferences.controllers

import analytics.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.utils.ColorConfig
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.ui.dialogs.IconDrawableType
import com.banking.core.ui.dialogs.RoundedCornerDialogFragment
import com.banking.settings.R
import common.AccessibilityUtils
import common.PreferenceStore
import databinding.AccountPreferencesActivityBinding
import dialogs.DialogListener
import dialogs.MessageDialogFactory
import model.PreferenceErrorModel
import model.PreferenceHeaderModel
import model.PreferenceModel
import model.PreferencesState
import presentation.AccountPreferencesPresenter
import saving.SavingDialogFragment
import style.DialogStyle
import theme.ThemeColors

class AccountPreferencesController : Hilt_AccountPreferencesController(), ControllerCallbacks, DialogListener {

    /**
     * Last header passed to updateHeader; it stays null until a header is emitted.
     */
    var headerModel: PreferenceHeaderModel? = null
    /**
     * Set by observeStateManager and cleared by finish. Every use is null-safe, so calls made
     * before observing or after finishing are skipped.
     */
    var presenter: AccountPreferencesPresenter? = null
    lateinit var activityBinding: AccountPreferencesActivityBinding

    /**
     * The binding is inflated before setupToolbar and setupViews because both read it. The root
     * accessibility delegate is installed only if a screen reader is on when the screen is
     * created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AccountPreferencesInjector.inject(this)

        activityBinding = AccountPreferencesActivityBinding.inflate(layoutInflater)
        setContentLayout(activityBinding.root, true)

        setupToolbar()
        showContent()
        setupViews()
        // A rounded-corner dialog that the fragment manager restored after recreation would
        // otherwise keep no listener for its buttons.
        reattachDialogListener()

        if(AccessibilityUtils.isScreenReaderEnabled(this))
            activityBinding.root.accessibilityDelegate = RootAccessibilityDelegate()
    }

    /**
     * Takes the presenter from the state manager and observes its states
     */
    fun observeStateManager(accountPreferencesStateManager: AccountPreferencesStateManager) {
        presenter = accountPreferencesStateManager.presenter
        accountPreferencesStateManager.loading.observe(this, Observer<Boolean> { loading ->
            if (loading) showLoadingDialog() else hideLoadingDialog()
        })
        // Saving codes: 1 opens the dialog, 2 marks it successful, 3 marks it failed, and any
        // other value dismisses it (for example, 0 closes it).
        accountPreferencesStateManager.savingState.observe(this, Observer<Int> { savingState ->
            when (savingState) {
                1 -> showSavingDialog()
                2 -> updateSavingDialog(true)
                3 -> updateSavingDialog(false)
                else -> (supportFragmentManager.findFragmentByTag("Saving_Dialog") as? SavingDialogFragment)?.dismiss()
            }
        })
        // Entering edit mode removes the back arrow and copies the current working states into the
        // list. Leaving it restores the arrow and resets them. The button label switches between
        // done and edit, and trackEditAction compares against that label.
        accountPreferencesStateManager.editing.observe(this, Observer<Boolean> { editing ->
            if (editing) {
                activityBinding.toolbar.toolbar.navigationIcon = null
                accountPreferencesStateManager.preferencesState.value?.let {
                    activityBinding.preferences.setWorkingStates(it.getWorkingStates())
                }
                activityBinding.toolbar.toolbarActionEdit.contentDescription = getString(R.string.done_button_dsecription)
                activityBinding.toolbar.toolbarActionEdit.text = getString(R.string.account_preferences_button_done)
            } else {
                activityBinding.toolbar.toolbar.navigationIcon = ColorConfig.getNavigationIcon(ThemeColors.getAccentColor())
                activityBinding.preferences.resetWorkingStates()
                activityBinding.toolbar.toolbarActionEdit.contentDescription = getString(R.string.edit_button_dsecription)
                activityBinding.toolbar.toolbarActionEdit.text = getString(R.string.account_preferences_button_edit)
            }
        })
        // The current editing value is passed along so that a re-render during editing reapplies
        // the working states instead of dropping them.
        accountPreferencesStateManager.preferencesState.observe(this, Observer<PreferencesState> { state ->
            updatePreferences(state, accountPreferencesStateManager.editing.value)
        })
        accountPreferencesStateManager.errorState.observe(this, Observer<PreferenceErrorModel> { error ->
            showErrorState(error)
        })
        accountPreferencesStateManager.messageResource.observe(this, Observer<Int> { resourceId ->
            showMessageDialog(resourceId)
        })
        accountPreferencesStateManager.header.observe(this, Observer<PreferenceHeaderModel> { header ->
            updateHeader(header)
        })
        accountPreferencesStateManager.banner.observe(this, Observer<String> { banner ->
            showBanner(banner)
        })
    }

    /**
     * Sets up the toolbar defaults and edit button
     */
    fun setupToolbar() {
        activityBinding.toolbar.toolbar.apply {
            setBackgroundColor(ThemeColors.getPrimaryColor())
            activityBinding.toolbar.toolbarTitle.apply {
                setTextColor(ThemeColors.getAccentColor())
            }
            navigationIcon = ColorConfig.getNavigationIcon(ThemeColors.getAccentColor())
            setNavigationOnClickListener { onBackPressed() }
        }
        activityBinding.toolbar.toolbarActionEdit.apply {
            setTextColor(ThemeColors.getAccentColor())
            // The edit button starts invisible and appears only once updatePreferences renders a
            // non-empty list.
            visibility = View.INVISIBLE

            // The label is read at click time, so analytics can tell an edit tap from a done tap.
            setOnClickListener {
                trackEditAction(text?.toString())
            }
        }
        setLoadingIndicatorVisibility(View.GONE)
    }

    /**
     * Sets up the preferences and error views
     */
    fun setupViews() {
        activityBinding.preferences.setup(this)
        activityBinding.errors.setup()
    }

    /**
     * The presenter is asked to refresh on every tap, whichever label is shown. The edit event is
     * tracked only when the label equals the edit string. If there is no presenter, neither step
     * runs.
     */
    fun trackEditAction(label: String?) {
        presenter?.let {
            it.refreshPreferences()
            if (label == getString(R.string.account_preferences_button_edit)) {
                AnalyticsTracker.trackEvent(IfsAppEvent.TRACK_ACCOUNT_PREFERENCES_TAP_EDIT)
            }
        }
    }

    /**
     * Shows the content UI
     */
    fun showContent() {
        contentView.visibility = View.VISIBLE
    }

    /**
     * The list is rendered only when the state is non-null and holds at least one preference. An
     * empty or null list hides the list but leaves the edit button as it was.
     */
    fun updatePreferences(state: PreferencesState?, editing: Boolean?) {
        val preferences = state?.getPreferences()
        if (state != null && preferences != null && preferences.isNotEmpty()) {
            activityBinding.preferences.render(state)
            activityBinding.preferences.visibility = View.VISIBLE
            activityBinding.toolbar.toolbarActionEdit.apply {
                isClickable = true
                visibility = View.VISIBLE
            }
            // A null editing value counts as not editing.
            if (editing == true) activityBinding.preferences.setWorkingStates(state.getWorkingStates())
        } else {
            activityBinding.preferences.visibility = View.GONE
        }
    }

    /**
     * The header is stored and passed to the list, but the title always comes from the fixed
     * activity-title resource.
     */
    fun updateHeader(headerModel: PreferenceHeaderModel?) {
        this.headerModel = headerModel
        val title = getActivityTitle()
        activityBinding.toolbar.toolbarTitle.text = title

        // Add content descriptions
        activityBinding.toolbar.toolbarTitle.contentDescription = title
        activityBinding.preferences.renderHeader(headerModel)
    }

    /**
     * Reattaches this activity as listener to an already shown dialog.
     */
    fun reattachDialogListener() {
        supportFragmentManager.findFragmentByTag("RoundedCornerDialog")?.let { dialog ->
            if (dialog is RoundedCornerDialogFragment) dialog.setDialogListener(this)
        }
    }

    /**
     * finish runs before the super call, so the presenter is destroyed first.
     */
    override fun onCancelRequested(requestCode: Int) {
        finish()
        super.onCancelRequested(requestCode)
    }

    override fun onExitRequested() {
        finish()
        super.onExitRequested()
    }

    /**
     * Only action code 1 acts; it performs a back press. Other codes are ignored.
     */
    override fun onActionSelected(actionCode: Int) {
        if (1 == actionCode) {
            onBackPressed()
        }
    }

    fun getActivityTitle(): CharSequence = resources.getString(R.string.account_preferences_activity_title)

    /**
     * Updates the progress state for the current dialog
     * @param success Whether or not the saving operation was a success
     */
    fun updateSavingDialog(success: Boolean) {
        // If no saving dialog is open, nothing happens. Success passes 1000L and failure passes
        // 2500L to the dialog.
        when (val dialog = supportFragmentManager.findFragmentByTag("Saving_Dialog") as? SavingDialogFragment) {
            null -> return
            else -> if (success) dialog.setSuccessState(1000L) else dialog.setErrorState(2500L)
        }
    }

    /**
     * Each preference callback follows the same pattern: forward to the presenter, set the
     * refreshAccounts flag and call updateLogout. The flag and the call happen even when the
     * presenter is null.
     */
    override fun onPreferencesLoaded(models: List<PreferenceModel>) {
        presenter?.updatePreferences(models)
        // Flag the accounts for refresh
        PreferenceStore.put("refreshAccounts", true)
        Utils.updateLogout()
    }

    override fun onPreferenceAdded(preferenceModel: PreferenceModel) {
        presenter?.addPreference(preferenceModel)
        // Flag the accounts for refresh
        PreferenceStore.put("refreshAccounts", true)
        Utils.updateLogout()
    }

    override fun onPreferenceUpdated(preferenceModel: PreferenceModel) {
        presenter?.updatePreference(preferenceModel)
        // Flag the accounts for refresh
        PreferenceStore.put("refreshAccounts", true)
        Utils.updateLogout()
    }

    /**
     * Shows the saving progress dialog
     */
    fun showSavingDialog() {
        // The tag check stops a repeated code 1 from stacking a second saving dialog.
        if (supportFragmentManager.findFragmentByTag("Saving_Dialog") == null) {
            SavingDialogFragment(R.layout.saving_dialog, false).show(supportFragmentManager, "Saving_Dialog")
        }
    }


    /**
     * Shows the error either in the error view or as a dialog
     *
     * @param state The error state to show
     */
    fun showErrorState(state: PreferenceErrorModel?) {
        // A null error is ignored. A widget error shows in the error view and disables and hides
        // the edit button. Any other error hides the error view and falls back to a dialog.
        state?.let {
            if (it.showErrorWidget()) {
                activityBinding.errors.showError(it)
                activityBinding.errors.visibility = View.VISIBLE
                activityBinding.toolbar.toolbarActionEdit.apply {
                    isClickable = false
                    visibility = View.INVISIBLE
                }
            } else {
                activityBinding.errors.visibility = View.GONE
                showErrorDialog(it)
            }
        }
    }

    /**
     * Shows the error dialog for the given error model
     */
    fun showErrorDialog(model: PreferenceErrorModel) {
        // The error dialog shares the RoundedCornerDialog tag with the message dialog, so it is
        // skipped while either one is showing. Its title, description and footnote come from the
        // model, with defaults chosen by isPrimary.
        if (supportFragmentManager.findFragmentByTag("RoundedCornerDialog") == null) {
            val showIcon = model.hasErrorIcon()
            val icon = if (showIcon) IconDrawableType.ALERT_ICON else null
            RoundedCornerDialogFragment
                .newStandardActionInstance(
                    screenCode = 1,
                    listener = this,
                    iconDrawableType = icon,
                    contentTitle = model.getErrorTitle(getDefaultText(model.isPrimary())),
                    contentDescription = model.getErrorDescription(getDefaultSummary(model.isPrimary())),
                    footnote = model.getErrorFootnote(getPrimarySubtext(model.isPrimary())),
                    actionText = resources.getString(R.string.core_dialog_ok)
                )
                .show(supportFragmentManager, "RoundedCornerDialog")
        }
    }

    /**
     * String actions from dialogs are deliberately not handled.
     */
    override fun onAction(action: String) { }

    /**
     * @return the default subtext for primary accounts, else an empty string
     */
    fun getPrimarySubtext(isPrimary: Boolean): String =
        if (isPrimary) resources.getString(R.string.default_not_primary_subtext) else ""

    /**
     * @return the default summary for primary or other accounts
     */
    fun getDefaultSummary(isPrimary: Boolean) = when(isPrimary) {
        // Primary accounts get the not-primary summary; all others get the generic error summary.
        true -> resources.getString(R.string.default_not_primary_summary)
        else -> resources.getString(R.string.default_error_summary)
    }

    /**
     * @return the default text for primary or other accounts
     */
    fun getDefaultText(isPrimary: Boolean) = if (isPrimary)
        /**
         * The same primary check picks the title default: the not-primary text for primary
         * accounts, else the generic error text.
         */
        resources.getString(R.string.default_not_primary_text)
    else {
        resources.getString(R.string.default_error_text)
    }

    /**
     * Shows a message dialog
     *
     * @param resourceId A message that has been defined in the resource bundle
     */
    fun showMessageDialog(resourceId: Int?) {
        // Null and 0 are both skipped, since 0 is never a valid Android resource id.
        if (resourceId != null && resourceId != 0) {
            if (supportFragmentManager.findFragmentByTag("RoundedCornerDialog") == null) {
               MessageDialogFactory.newMessageKeyInstance(
                   screenCode = 1,
                   listener = this,
                   contentTitleKey = resourceId,
                   objectStyle = DialogStyle.ROUNDED_CORNER
               ).show(supportFragmentManager, "RoundedCornerDialog")
            }
        }
    }

    fun showLoadingDialog() {
        // As with saving, the tag check keeps repeated loading emissions from opening extra
        // dialogs.
        if (supportFragmentManager.findFragmentByTag("Loading_Dialog") == null) {
            DialogFragment(R.layout.loading_dialog_fragment).show(supportFragmentManager, "Loading_Dialog")
        }
    }

    fun hideLoadingDialog() {
        // A missing loading dialog is a no-op, so hiding twice does nothing.
        when (val dialog = supportFragmentManager.findFragmentByTag("Loading_Dialog") as? DialogFragment) {
            null -> return
            else -> dialog.dismiss()
        }

    }

    override fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is closed using the root view's window token with no flags.
        imm.hideSoftInputFromWindow(activityBinding.root.windowToken, 0)
    }

    /**
     * Every exit through finish, including the dialog cancel and exit callbacks, destroys and
     * drops the presenter before the activity closes.
     */
    override fun finish() {
        presenter?.destroy()
        presenter = null
        super.finish()
    }

    fun showBanner(banner: String?) {
        // Null or blank banners are ignored, so any banner already shown stays in place.
        if(!banner.isNullOrBlank())
            activityBinding.preferences.showBanner(banner)
    }
}

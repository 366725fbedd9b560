/*
 * Renders the accounts area: favorite and other internal accounts in RecyclerViews, external
 * accounts in a third list, and message, utility and RegDD cards around them. The host calls
 * bindAccounts for internal data and showExternalAccounts or showError for external data, and each
 * path stops or hides its own loading placeholder before showing content. The external side treats
 * its loading view as a gate: a list or message is revealed only while that view is still visible,
 * so only the first result replaces it. The external grouping row is bound once and then only
 * retitled. Its click target is picked from FeatureToggles at click time.
 */
package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import toggles.FeatureToggles

import uimodels.ActionLinkModel
import uimodels.FavoriteIconModel
import uimodels.IconTitleDescriptionModel
import uimodels.RegDDModel
import uimodels.TextCardModel

import com.banking.R
import com.banking.accounts.models.AccountCardModel
import com.banking.accounts.models.AccountsMessageModel
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ActionModel
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.LabelModel

import uikit.AccountsAdapter
import uikit.applyConstraints
import uikit.setupRecyclerView

import theme.ThemeColors

import databinding.AccountsWidgetBinding
import databinding.GroupingRowBinding

import formatters.GroupingLabelFormatter

class AccountsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * LinearLayout and every field below reads from this one binding.
     */
    private val binding: AccountsWidgetBinding = AccountsWidgetBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    private val externalAccountsGroupingRow = binding.externalAccountsGroupingRow
    private val otherAccountsGroupingRow = binding.otherAccountsGroupingRow
    /**
     * Public so callers can reach the two message views directly; prepareMessageView switches
     * their visibility.
     */
    val internalAccountsMsgView: VerticalIconTitleDescriptionView = binding.verticalIconTitleDescriptionView
    val externalAccountsMsgView: VerticalIconTitleDescriptionView = binding.externalVerticalIconTitleDescriptionView
    private val favoriteAccountsList = binding.favoriteAccountsList
    private val externalAccountsList = binding.externalAccountsList
    private val otherAccountsList = binding.otherAccountsList
    private val regDDTextCardView: TextCardView = binding.regDDTextCardView
    val utilityCardView: TextCardView = binding.utilityCardView
    private val externalAccountsWidgetLoadingView = binding.externalAccountsWidgetLoadingView

    /**
     * The external loading view is cut down to its first card and shimmer, and the shimmer starts
     * at once. The external area shows this placeholder until showExternalAccounts, showError or a
     * no-accounts message replaces it.
     */
    init {
        externalAccountsWidgetLoadingView.binding.accountsLoadingCardViewSecond.visibility = View.GONE
        externalAccountsWidgetLoadingView.binding.accountsLoadingViewShimmerLayoutSecond.visibility = View.GONE
        externalAccountsWidgetLoadingView.startShimmers()

        // Each list is set up here before any bind method assigns it an adapter.
        favoriteAccountsList.setupRecyclerView(context)
        externalAccountsList.setupRecyclerView(context)
        otherAccountsList.setupRecyclerView(context)

        // One ConstraintSet is reused for both rows. clone reloads it from each grouping row
        // before applyConstraints, so the second row does not inherit the first row's constraints.
        val constraintSet = ConstraintSet()
        constraintSet.clone(externalAccountsGroupingRow.groupingRow)
        constraintSet.applyConstraints(externalAccountsGroupingRow.groupingRow, this)
        constraintSet.clone(otherAccountsGroupingRow.groupingRow)
        constraintSet.applyConstraints(otherAccountsGroupingRow.groupingRow, this)
    }


    /**
     * Picks a layout from which lists are empty. Favorites [A] with no others puts A in the
     * favorite list with gaps. No favorites with others [B, C] puts B and C in the favorite list
     * without gaps and no grouping row. Both non-empty gives the favorites list, a grouping row
     * counting the other accounts, and the other list. Both empty shows the internal no-accounts
     * message.
     */
    internal fun bindAccounts(
        accountsResponseModel: AccountsResponseModel?,
        onAccountCardSelected: (AccountCardModel) -> Unit,
        onActionLinkSelected: (ActionLinkModel) -> Unit,
        onFavoriteIconSelected: (FavoriteIconModel) -> Unit,
    ) {
        // A null model returns before stopShimmer, so the internal shimmer keeps running.
        accountsResponseModel ?: return
        stopShimmer()
        val otherAccounts = accountsResponseModel.otherAccounts
        val favoriteAccounts = accountsResponseModel.favorites
        if (favoriteAccounts.isNotEmpty() || otherAccounts.isNotEmpty()) {
            // groupingVisible is passed on as every card's showCurrency flag.
            val groupingVisible = accountsResponseModel.groupingVisible
            if (favoriteAccounts.isEmpty()) {
                showFavoriteAccounts(
                    accounts = otherAccounts,
                    showCurrency = groupingVisible,
                    hasGap = false,
                    onAccountSelected = onAccountCardSelected,
                    onActionLinkSelected = onActionLinkSelected,
                    onFavoriteIconSelected = onFavoriteIconSelected
                )
            } else if (otherAccounts.isEmpty()) {
                showFavoriteAccounts(
                    accounts = favoriteAccounts,
                    showCurrency = groupingVisible,
                    hasGap = true,
                    onAccountSelected = onAccountCardSelected,
                    onActionLinkSelected = onActionLinkSelected,
                    onFavoriteIconSelected = onFavoriteIconSelected
                )
            } else {
                showFavoriteAccounts(
                    accounts = favoriteAccounts,
                    showCurrency = groupingVisible,
                    hasGap = true,
                    onAccountSelected = onAccountCardSelected,
                    onActionLinkSelected = onActionLinkSelected,
                    onFavoriteIconSelected = onFavoriteIconSelected
                )
                // The count is otherAccounts.size. A missing grouping label becomes an empty
                // title, not null.
                showGroupingRow(
                    label = accountsResponseModel.groupingLabel?.getStringForLocale(
                        Utils.getSupportedLocale()
                    ).orEmpty(),
                    accountsCount = otherAccounts.size,
                    groupingBinding = otherAccountsGroupingRow,
                    accountsView = otherAccountsList
                )
                // Only the adapter is set here. The visibility of otherAccountsList is left to the
                // grouping row's click toggle.
                showOtherAccounts(
                    accounts = otherAccounts,
                    showCurrency = groupingVisible,
                    onAccountSelected = onAccountCardSelected,
                    onActionLinkSelected = onActionLinkSelected,
                    onFavoriteIconSelected = onFavoriteIconSelected
                )
            }
        } else {
            showNoAccountsMessage(accountsResponseModel = accountsResponseModel)
        }
        // Redraw and re-measure after the adapters and visibilities have changed.
        invalidate()
        requestLayout()
    }

    internal fun showExternalAccounts(
        accountsResponseModel: AccountsResponseModel,
        onAccountCardSelected: (AccountCardModel) -> Unit,
        onActionLinkSelected: (ActionLinkModel) -> Unit,
        onFavoriteIconSelected: (FavoriteIconModel) -> Unit
    ) {
        // An empty external list is reported as an external no-accounts message rather than shown
        // as an empty list.
        if (accountsResponseModel.externalAccounts.isNotEmpty()) {
            val accountsAdapter = createAdapter(
                accounts = accountsResponseModel.externalAccounts,
                showCurrency = accountsResponseModel.groupingVisible,
                hasGap = false,
                onAccountSelected = onAccountCardSelected,
                onActionLinkSelected = onActionLinkSelected,
                onFavoriteIconSelected = onFavoriteIconSelected
            )
            externalAccountsList.adapter = accountsAdapter
            // The list is revealed only if the loading view still shows. Once that view is gone, a
            // later call swaps the adapter without changing the list's visibility.
            if (isLoadingVisible()) {
                hideLoadingView()
                externalAccountsList.visibility = View.VISIBLE
            }
        } else {
            showNoAccountsMessage(accountsResponseModel = accountsResponseModel, isInternal = false)
        }
    }

    /**
     * isInternal defaults to true, so callers that omit it target the internal message view. The
     * description is the response's localized message label, or null when the response has none.
     */
    internal fun showNoAccountsMessage(
        isInternal: Boolean = true,
        accountsResponseModel: AccountsResponseModel
    ) {
        val messageType = AccountsMessageModel.AccountsMessageType.NO_ACCOUNTS
        showAccountsMessage(
            isInternal = isInternal,
            accountsMessageModel = AccountsMessageModel(
                type = messageType,
                message = accountsResponseModel.message?.label?.getStringForLocale(
                    Utils.getSupportedLocale()
                ),
                roundTopCorners = false
            )
        )
    }

    /**
     * The title comes from the type's internal or external resource. A null type gives a null
     * title and falls back to R.drawable.error_icon. The top corners get radius 40 only when
     * roundTopCorners is set; otherwise the view keeps its current shape.
     */
    internal fun showAccountsMessage(
        isInternal: Boolean,
        accountsMessageModel: AccountsMessageModel
    ) {
        val messageType = accountsMessageModel.type
        val titleResId = if (isInternal) {
            messageType?.internalTitleResId
        } else {
            messageType?.externalTitleResId
        }
        val verticalIconTitleDescriptionView = prepareMessageView(isInternal)
        if (accountsMessageModel.roundTopCorners) {
            verticalIconTitleDescriptionView.setCardCornerShapeAppearance(40.0f, 40.0f, 0.0f, 0.0f)
        }
        verticalIconTitleDescriptionView.populateContainer(
            data = IconTitleDescriptionModel(
                drawableRes = messageType?.drawableResourceId ?: R.drawable.error_icon,
                title = titleResId,
                description = accountsMessageModel.message
            )
        )
        invalidate()
        requestLayout()
    }

    /**
     * Fills the chosen message view with the ERROR type and the error's own message, drawn with
     * noRadius.
     */
    internal fun showError(
        errorResponse: ErrorResponse,
        isInternal: Boolean
    ) {
        // If the external grouping row is still hidden, this binds and shows it with count 0 even
        // when isInternal is true. If the row is already visible, the null label makes the call
        // return without change.
        setupExternalAccountsGroupingRow(
            labelModel = null,
            numberOfAccounts = 0,
            isExternalAccounts = !isInternal
        )
        val messageType = AccountsMessageModel.AccountsMessageType.ERROR
        val titleResId = if (isInternal) {
            messageType.internalTitleResId
        } else {
            messageType.externalTitleResId
        }
        val verticalIconTitleDescriptionView = prepareMessageView(isInternal)
        verticalIconTitleDescriptionView.populateContainer(
            data = IconTitleDescriptionModel(
                drawableRes = messageType.drawableResourceId,
                title = titleResId,
                description = errorResponse.message,
            ),
            noRadius = true
        )
        invalidate()
        requestLayout()
    }

    /**
     * The internal path stops its loading shimmer and reveals its message view. The external
     * path first marks external accounts as loaded in FeatureToggles, then reveals the message
     * only when it replaces the loading view, as showExternalAccounts does for the list.
     */
    private fun prepareMessageView(isInternal: Boolean): VerticalIconTitleDescriptionView {
        return if (isInternal) {
            stopShimmer()
            internalAccountsMsgView.visibility = View.VISIBLE
            internalAccountsMsgView
        } else {
            FeatureToggles.setExternalAccountsLoaded(true)
            if (isLoadingVisible()) {
                hideLoadingView()
                externalAccountsMsgView.visibility = View.VISIBLE
            }
            externalAccountsMsgView
        }
    }

    /**
     * Every card in one adapter shares the same showCurrency and hasGap values. An empty list
     * yields an adapter with no cards.
     */
    private fun createAdapter(
        accounts: List<AccountsResponseModel.AccountFeatureCardModel>,
        showCurrency: Boolean,
        hasGap: Boolean,
        onAccountSelected: (AccountCardModel) -> Unit,
        onActionLinkSelected: (ActionLinkModel) -> Unit,
        onFavoriteIconSelected: (FavoriteIconModel) -> Unit
    ): AccountsAdapter {
        val accountCardModels = accounts.map { account ->
            AccountCardModel(
                card = account,
                showCurrency = showCurrency,
                hasGap = hasGap
            )
        }

        return AccountsAdapter(
            accounts = accountCardModels,
            onAccountSelected = onAccountSelected,
            onActionLinkSelected = onActionLinkSelected,
            onFavoriteIconSelected = onFavoriteIconSelected
        )
    }

    private fun showFavoriteAccounts(
        accounts: List<AccountsResponseModel.AccountFeatureCardModel>,
        showCurrency: Boolean,
        hasGap: Boolean,
        onAccountSelected: (AccountCardModel) -> Unit,
        onActionLinkSelected: (ActionLinkModel) -> Unit,
        onFavoriteIconSelected: (FavoriteIconModel) -> Unit
    ) {
        // Unlike showOtherAccounts, this method makes its own list visible.
        favoriteAccountsList.visibility = View.VISIBLE
        val accountsAdapter = createAdapter(
            accounts = accounts,
            showCurrency = showCurrency,
            hasGap = hasGap,
            onAccountSelected = onAccountSelected,
            onActionLinkSelected = onActionLinkSelected,
            onFavoriteIconSelected = onFavoriteIconSelected
        )
        favoriteAccountsList.adapter = accountsAdapter
    }

    private fun showOtherAccounts(
        accounts: List<AccountsResponseModel.AccountFeatureCardModel>,
        showCurrency: Boolean,
        onAccountSelected: (AccountCardModel) -> Unit,
        onActionLinkSelected: (ActionLinkModel) -> Unit,
        onFavoriteIconSelected: (FavoriteIconModel) -> Unit,
    ) {
        val accountsAdapter = createAdapter(
            accounts = accounts,
            showCurrency = showCurrency,
            hasGap = false,
            onAccountSelected = onAccountSelected,
            onActionLinkSelected = onActionLinkSelected,
            onFavoriteIconSelected = onFavoriteIconSelected
        )
        otherAccountsList.adapter = accountsAdapter
    }

    /**
     * The pivot is the view's center, at 0.5 of its own width and height. fillAfter keeps the end
     * angle after the 300 ms run, because a view animation otherwise snaps back to the view's real
     * rotation.
     */
    private fun createRotateAnimation(fromDegrees: Float, toDegrees: Float): RotateAnimation {
        return RotateAnimation(
            fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            interpolator = DecelerateInterpolator()
            duration = 300
            fillAfter = true
        }
    }

    private fun collapseGroupingRow(groupingBinding: GroupingRowBinding) {
        groupingBinding.arrow.startAnimation(createRotateAnimation(360f, 180f))
    }

    private fun expandGroupingRow(groupingBinding: GroupingRowBinding) {
        groupingBinding.arrow.startAnimation(createRotateAnimation(180f, 360f))
    }

    /**
     * Reads the target's current visibility and flips it. A visible target is hidden with the
     * 180-to-360 rotation. A GONE or INVISIBLE target is shown with the 360-to-180 rotation, so
     * the arrow rests at 180 degrees while the content is shown.
     */
    private fun toggleGroupingRow(groupingBinding: GroupingRowBinding, targetView: View) {
        val currentVisibility = targetView.visibility
        val toggledVisibility: Int
        if (currentVisibility == View.VISIBLE) {
            expandGroupingRow(groupingBinding)
            toggledVisibility = View.GONE
        } else {
            collapseGroupingRow(groupingBinding)
            toggledVisibility = View.VISIBLE
        }
        targetView.visibility = toggledVisibility
    }

    private fun setGroupingTitle(groupingBinding: GroupingRowBinding, groupingLabel: String, count: Int) {
        groupingBinding.titleLabel.text = groupingLabel
        // The count is passed as the format argument of the more-label string resource.
        groupingBinding.moreLabel.text =
            Utils.getString(R.string.accounts_widget_more_label, count)
    }

    /**
     * Each call replaces the row's previous click listener and makes the row visible.
     */
    private fun bindGroupingRow(
        label: String,
        accountsCount: Int,
        groupingBinding: GroupingRowBinding,
        accountsView: RecyclerView,
        isExternal: Boolean
    ) {
        val groupingRow = groupingBinding.groupingRow
        setGroupingTitle(
            groupingBinding = groupingBinding,
            groupingLabel = label,
            count = accountsCount
        )
        // The target is resolved on every click, not at bind time, so later changes to
        // FeatureToggles are picked up.
        groupingRow.setOnClickListener {
            // For external accounts, toggle whichever view currently stands in for the list.
            val targetView =
                if (isExternal) {
                    // Checked in order: the message view wins over the list, and the loading view
                    // is the fallback when neither toggle is set.
                    if (FeatureToggles.isShowMessageView()) {
                        externalAccountsMsgView
                    } else if (FeatureToggles.isShowListView()) {
                        externalAccountsList
                    } else {
                        externalAccountsWidgetLoadingView
                    }
                } else {
                    accountsView
                }
            toggleGroupingRow(groupingBinding = groupingBinding, targetView = targetView)
        }
        groupingRow.visibility = View.VISIBLE
    }

    /**
     * Internal grouping rows always toggle the list they were given.
     */
    private fun showGroupingRow(
        label: String,
        accountsCount: Int,
        groupingBinding: GroupingRowBinding,
        accountsView: RecyclerView
    ) = bindGroupingRow(
        label = label,
        accountsCount = accountsCount,
        groupingBinding = groupingBinding,
        accountsView = accountsView,
        isExternal = false
    )

    /**
     * Synchronized on this widget, so two concurrent calls of this method cannot both see the row
     * hidden and bind it twice; no other method takes this lock. A first call (null, 0, false)
     * shows the row with GroupingLabelFormatter's text and 0. A later call (label, 3, true) sets
     * the localized label and count 3. Calls such as (null, 5, true) or (label, 5, false) change
     * nothing.
     */
    @Synchronized
    fun setupExternalAccountsGroupingRow(
        labelModel: LabelModel?,
        numberOfAccounts: Int,
        isExternalAccounts: Boolean
    ) {
        val isGroupingRowVisible = externalAccountsGroupingRow.groupingRow.visibility == View.VISIBLE
        if (isGroupingRowVisible) {
            if (isExternalAccounts && labelModel != null) {
                setGroupingTitle(
                    groupingBinding = externalAccountsGroupingRow,
                    groupingLabel = labelModel.getStringForLocale(
                        Utils.getSupportedLocale()
                    ).toString(),
                    count = numberOfAccounts
                )
            } else {
                return
            }
        } else {
            bindGroupingRow(
                label = GroupingLabelFormatter.getGroupingString(labelModel),
                accountsCount = numberOfAccounts,
                groupingBinding = externalAccountsGroupingRow,
                accountsView = externalAccountsList,
                isExternal = true
            )
        }
    }

    /**
     * Shows the external placeholder and hides the external message. The external list's
     * visibility is left as it is.
     */
    internal fun showLoadingView() {
        externalAccountsWidgetLoadingView.visibility = View.VISIBLE
        externalAccountsMsgView.visibility = View.GONE
    }

    /**
     * Only a VISIBLE loading view is set to GONE; an INVISIBLE one is left unchanged.
     */
    internal fun hideLoadingView() {
        if (isLoadingVisible()) {
            externalAccountsWidgetLoadingView.visibility = View.GONE
        }
    }

    /**
     * Restarts the internal placeholder and hides the internal message, so a later bindAccounts or
     * internal message call can replace it through stopShimmer.
     */
    internal fun showInternalLoading() {
        startShimmer()
        internalAccountsMsgView.visibility = View.GONE
    }

    private fun startShimmer() {
        binding.internalAccountsLoadingView.visibility = View.VISIBLE
        binding.internalAccountsLoadingView.startShimmers()
    }

    /**
     * Called from bindAccounts and from the internal branch of prepareMessageView, both before
     * content appears.
     */
    private fun stopShimmer() {
        binding.internalAccountsLoadingView.visibility = View.GONE
        binding.internalAccountsLoadingView.stopShimmers()
    }

    /**
     * isVisible is true only for View.VISIBLE. showExternalAccounts and prepareMessageView use
     * this check as the gate that reveals external content once.
     */
    internal fun isLoadingVisible(): Boolean = externalAccountsWidgetLoadingView.isVisible

    private fun hideAccountLists() {
        otherAccountsList.visibility = View.GONE
        favoriteAccountsList.visibility = View.GONE
        externalAccountsList.visibility = View.GONE
    }

    /**
     * Runs only once. While the card is visible, later calls return early, so a new action or
     * callback is ignored. The card gets the localized action label in the theme's green,
     * centered, with radius 40 on the bottom corners only.
     */
    internal fun showUtilityCard(
        accountWidgetUtility: ActionModel,
        onAccountWidgetUtilityCardSelected: (ActionModel) -> Unit
    ) {
        if (utilityCardView.isVisible) return
        binding.utilityCardContainer.visibility = View.VISIBLE
        val textModel = TextCardModel(
            text = accountWidgetUtility.label?.getStringForLocale(Utils.getSupportedLocale()),
            textSize = context.resources.getDimension(R.dimen.text_size_xmd),
            color = ThemeColors.getGreenColor()
        )
        utilityCardView.apply {
            visibility = View.VISIBLE
            populateCard(textModel = textModel)
            setTextGravity(Gravity.CENTER)
            setCardCornerShapeAppearance(0.0f, 0.0f, 40.0f, 40.0f)
            setCardViewOnClickListener(accountWidgetUtility, onAccountWidgetUtilityCardSelected)
        }
    }

    /**
     * Same once-only guard as showUtilityCard. The model's radius rounds only the bottom corners,
     * and no container visibility is changed here.
     */
    internal fun showRegDDCard(accountsRegDDModel: RegDDModel) {
        if (regDDTextCardView.isVisible) return
        val radius = accountsRegDDModel.radius
        val textCardModel = TextCardModel(
            text = accountsRegDDModel.label,
            textSize = context.resources.getDimension(R.dimen.text_size_md),
            color = context.resources.getColor(R.color.regdd_card_view_text_color, null)
        )
        regDDTextCardView.apply {
            visibility = View.VISIBLE
            populateCard(textCardModel)
            setTextGravity(Gravity.CENTER)
            setCardCornerShapeAppearance(0.0f, 0.0f, radius, radius)
        }
    }
}

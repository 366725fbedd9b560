/*
 * Shows the user's accounts in an AccountsWidget placed inside a scroll view. show() first binds
 * the user's own accounts. When external accounts are given, it also sets the external-accounts
 * toggles, builds the grouping row and shows that list. Every card, link and favourite tap goes to
 * one handler, which shows a short toast.
 */
package com.banking.accounts.ui

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import com.banking.accounts.models.AccountCardModel
import com.banking.core.models.response.AccountsResponseModel
import toggles.FeatureToggles
import uimodels.ActionLinkModel
import uimodels.FavoriteIconModel

/** The accounts screen: lays the widget out and feeds it the accounts it is shown. */
class AccountsActivity : AppCompatActivity() {
    lateinit var widget: AccountsWidget

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        widget = AccountsWidget(this)
        // widget is set here, so show() must not be called before onCreate, or the lateinit access
        // throws.
        setContentView(NestedScrollView(this).apply { addView(widget) })
    }

    /** The user's accounts, and the external ones once they have loaded. */
    fun show(accounts: AccountsResponseModel?, external: AccountsResponseModel? = null) {
        widget.bindAccounts(accounts, ::onAccountCardSelected, ::onActionLinkSelected, ::onFavoriteIconSelected)
        // Without external accounts, only the user's own accounts are bound and the toggles stay
        // as they were.
        external ?: return
        // An empty external list sets the flag false. The grouping row below is still built, with
        // a count of 0.
        FeatureToggles.externalAccountsListEnabled = external.externalAccounts.isNotEmpty()
        FeatureToggles.setExternalAccountsLoaded(false)
        // The count passed is the number of external account cards. For example, three cards give
        // 3.
        widget.setupExternalAccountsGroupingRow(external.groupingLabel, external.externalAccounts.size, true)
        widget.showExternalAccounts(external, ::onAccountCardSelected, ::onActionLinkSelected, ::onFavoriteIconSelected)
    }

    private fun onAccountCardSelected(account: AccountCardModel) = tell(account.card.name)

    private fun onActionLinkSelected(link: ActionLinkModel) = tell(link.label)

    private fun onFavoriteIconSelected(icon: FavoriteIconModel) = tell(icon.accountId)

    private fun tell(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

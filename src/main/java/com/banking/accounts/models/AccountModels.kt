/*
 * Holds the models the accounts widget binds: one card with its display flags, and a message with
 * its kind.
 */
package com.banking.accounts.models

import com.banking.R
import com.banking.core.models.response.AccountsResponseModel

data class AccountCardModel(
    val card: AccountsResponseModel.AccountFeatureCardModel,
    val showCurrency: Boolean,
    val hasGap: Boolean
)

/**
 * Both type and message may be null.
 */
data class AccountsMessageModel(val type: AccountsMessageType?, val message: String?, val roundTopCorners: Boolean) {
    /**
     * Each message kind carries two title resources, one for the user's own accounts and one for
     * external accounts, and an icon. This lets one kind serve either list.
     */
    enum class AccountsMessageType(val internalTitleResId: Int, val externalTitleResId: Int, val drawableResourceId: Int) {
        NO_ACCOUNTS(R.string.accounts_widget_no_accounts, R.string.accounts_widget_no_external_accounts, R.drawable.no_accounts_icon),
        ERROR(R.string.accounts_widget_error, R.string.accounts_widget_external_error, R.drawable.error_icon)
    }
}

/*
 * Holds the response models for accounts, actions and errors. LabelModel picks a text for the
 * device locale by language code. The accounts model groups favourite, other and external cards
 * with optional grouping and message. Its lists default to empty, so a response without them still
 * binds.
 */
package com.banking.core.models.response

import java.util.Locale

/** A text in several languages, keyed by language code; English when the locale's is missing. */
data class LabelModel(val values: Map<String, String>) {
    /**
     * Only the language part is used. For example, a locale of French in Canada looks up "fr"; if
     * that is missing it tries "en", and if both are missing it returns null.
     */
    fun getStringForLocale(locale: Locale): String? = values[locale.language] ?: values["en"]
}

data class ActionModel(val label: LabelModel?, val action: String)

data class ErrorResponse(val message: String?)

/** The accounts the widget shows: favorites, other and external accounts, grouping and a message. */
data class AccountsResponseModel(
    val favorites: List<AccountFeatureCardModel> = emptyList(),
    val otherAccounts: List<AccountFeatureCardModel> = emptyList(),
    val externalAccounts: List<AccountFeatureCardModel> = emptyList(),
    val groupingVisible: Boolean = false,
    val groupingLabel: LabelModel? = null,
    val message: MessageModel? = null
) {
    /**
     * Balance and currency are ready strings, so no number formatting happens here.
     */
    data class AccountFeatureCardModel(
        val id: String,
        val name: String,
        val balance: String,
        val currency: String,
        val actionLabel: String? = null,
        val favorite: Boolean = false
    )

    data class MessageModel(val label: LabelModel?)
}

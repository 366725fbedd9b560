/*
 * Holds the plain data of the trade flow and the sealed results its loads report. Each result
 * family starts at NotInitialized, before any answer, and then moves to Success or to one of its
 * failures. Only the user result's Success carries data, and userText reads it to fill the
 * balance, price and transaction screens.
 */
package com.banking.nydig.flow.trade.models

import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import java.math.BigDecimal

/** The signed-in user's crypto account as the API gives it. */
data class CryptoUser(
    val checkingAccount: String,
    val bitcoinBalance: BigDecimal,
    val cashBalance: BigDecimal,
    val bitcoinPrice: BigDecimal,
    val transactions: List<CryptoTransactionDetailModel> = emptyList()
)

/** The texts of the trade widget. */
data class TradingWidgetModel(
    val nydigModalTitle: String? = null,
    val nydigModalText: String? = null,
    val continueButtonText: String? = null,
    val cancelButtonText: String? = null,
    val invalidAddressText: String = "",
    val invalidAccountText: String = "",
    val invalidSellText: String = "",
    val invalidBuyText: String = "",
    val invalidBuySellText: String = "",
    val actionRestrictedButtonText: String = "",
    val priceHeadingText: String? = null,
    val balanceDisclaimer: String? = null,
    val buyBitcoinPanelHeadingText: String? = null,
    val sellBitcoinPanelHeadingText: String? = null,
    val priceRefreshBtnARIALabel: String? = null,
    val quoteProgressBarARIALabelText: String? = null,
    val amountExceedsBalanceErrorText: String? = null
)

/**
 * Defaults to false, so a config without the flag leaves isNydigSpeedbumpEnabled off.
 */
data class TradeConfig(val isNydigSpeedbumpEnabled: Boolean = false)

/**
 * Pairs the flags with the texts, as the API's getTradeWidgetConfigs answers them in a single
 * call.
 */
data class TradeWidgetConfigs(val config: TradeConfig, val model: TradingWidgetModel)

/** What the user may do. */
data class UserTradeConfigs(
    val validAddress: Boolean = true,
    val validCheckingAccount: Boolean = true,
    val canBuy: Boolean = true,
    val canSell: Boolean = true
)

/**
 * Success is a class rather than an object because it holds the user; callers test it with is and
 * then read user.
 */
sealed class CryptoCurrencyUserResponse {
    object NotInitialized : CryptoCurrencyUserResponse()
    class Success(val user: CryptoUser) : CryptoCurrencyUserResponse()
    object UserDoesNotExist : CryptoCurrencyUserResponse()
    object ServerError : CryptoCurrencyUserResponse()
}

/**
 * Unlike the user result, Success here carries no configs; it only marks that the load finished.
 */
sealed class TradeWidgetConfigsResponse {
    object NotInitialized : TradeWidgetConfigsResponse()
    object Success : TradeWidgetConfigsResponse()
    object ServerError : TradeWidgetConfigsResponse()
}

/**
 * Each eligibility outcome is its own case, so a when over it can pick one of the invalid texts of
 * TradingWidgetModel for each failure.
 */
sealed class UserTradeConfigsResponse {
    object NotInitialized : UserTradeConfigsResponse()
    object Success : UserTradeConfigsResponse()
    object InvalidAddress : UserTradeConfigsResponse()
    object InvalidCheckingAccount : UserTradeConfigsResponse()
    object IsNotSellEligible : UserTradeConfigsResponse()
    object IsNotBuyEligible : UserTradeConfigsResponse()
    object IsNotBuyAndSellEligible : UserTradeConfigsResponse()
    object ServerError : UserTradeConfigsResponse()
}

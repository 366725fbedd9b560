/*
 * Declares the synchronous calls of the crypto trading backend: the user, the widget's flags and
 * texts, and what the user may trade. It also declares the quote and trade pair, in which trade
 * takes the quoteId that quote returned.
 */
package com.banking.nydig.network

import com.banking.nydig.flow.trade.models.CryptoUser
import com.banking.nydig.flow.trade.models.TradeWidgetConfigs
import com.banking.nydig.flow.trade.models.UserTradeConfigs
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import com.banking.nydig.network.models.response.CryptoTransactionPendingModel
import com.banking.nydig.network.models.response.CryptoTransactionSide
import java.math.BigDecimal

/** The NYDIG crypto API for the signed-in user. A server error throws an IOException. */
interface NydigApi {
    /** Null when the user has no crypto account. */
    fun getUser(): CryptoUser?

    fun getTradeWidgetConfigs(): TradeWidgetConfigs

    fun getUserTradeConfigs(): UserTradeConfigs

    /** A quote to buy or sell bitcoin for the amount in dollars. */
    fun quote(side: CryptoTransactionSide, amount: BigDecimal): CryptoTransactionPendingModel

    /** Trades at the quote; a BalanceExceededException when the balance doesn't cover it. */
    fun trade(quoteId: String): CryptoTransactionDetailModel
}

/**
 * Extends Exception rather than IOException, so TradeConfirmController's request reports it as its
 * own balance-exceeded state and not as a server error.
 */
class BalanceExceededException : Exception("The balance does not cover the trade")

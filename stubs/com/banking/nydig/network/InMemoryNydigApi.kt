// Stand-in for the NYDIG crypto API, in memory (see README).
package com.banking.nydig.network

import com.banking.nydig.flow.trade.models.CryptoUser
import com.banking.nydig.flow.trade.models.TradeWidgetConfigs
import com.banking.nydig.flow.trade.models.UserTradeConfigs
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import com.banking.nydig.network.models.response.CryptoTransactionPendingModel
import com.banking.nydig.network.models.response.CryptoTransactionSide
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.UUID

/**
 * Stand-in for the NYDIG crypto API, which can't be had here: holds users (balances, bitcoin
 * price, transactions), trade widget configs, user trade configs and open quotes in memory and
 * answers for the signed-in user from them. A call named in failingCalls, data it doesn't hold,
 * or a sell over the holdings, answers with a server error.
 */
class InMemoryNydigApi : NydigApi {
    val users = mutableMapOf<String, CryptoUser>()
    val userTradeConfigs = mutableMapOf<String, UserTradeConfigs>()
    var widgetConfigs: TradeWidgetConfigs? = null
    var signedInUserId = "user"
    val failingCalls = mutableSetOf<String>()
    var quoteTimeToLive = 30
    var feeRate = BigDecimal("0.01")
    private val quotes = mutableMapOf<String, Pair<CryptoTransactionPendingModel, Long>>()

    override fun getUser() = answer("getUser") { users[signedInUserId] }

    override fun getTradeWidgetConfigs() = answer("getTradeWidgetConfigs") { widgetConfigs ?: throw IOException("No trade widget configs") }

    override fun getUserTradeConfigs() = answer("getUserTradeConfigs") {
        userTradeConfigs[signedInUserId] ?: throw IOException("No trade configs for $signedInUserId")
    }

    override fun quote(side: CryptoTransactionSide, amount: BigDecimal) = answer("quote") {
        val user = user()
        val fee = amount.multiply(feeRate).setScale(2, RoundingMode.HALF_UP)
        val total = if (side == CryptoTransactionSide.BUY) amount + fee else amount - fee
        CryptoTransactionPendingModel(
            UUID.randomUUID().toString(), side, amount.divide(user.bitcoinPrice, 8, RoundingMode.DOWN), user.bitcoinPrice,
            amount, CryptoTransactionPendingModel.Receipt(fee), total, quoteTimeToLive
        ).also { quotes[it.quoteId] = it to System.currentTimeMillis() + quoteTimeToLive * 1000L }
    }

    override fun trade(quoteId: String) = answer("trade") {
        val (quote, expiry) = quotes[quoteId] ?: throw IOException("Unknown quote $quoteId")
        if (System.currentTimeMillis() > expiry) throw IOException("Quote $quoteId expired")
        val user = user()
        val buy = quote.side == CryptoTransactionSide.BUY
        if (buy && quote.totalAfterFee > user.cashBalance) throw BalanceExceededException()
        if (!buy && quote.quantity > user.bitcoinBalance) throw IOException("Not enough bitcoin for $quoteId")
        quotes.remove(quoteId)
        val transaction = CryptoTransactionDetailModel(quoteId, quote.side, quote.quantity, quote.price, quote.receipt.fee, quote.totalAfterFee)
        users[signedInUserId] = user.copy(
            cashBalance = if (buy) user.cashBalance - quote.totalAfterFee else user.cashBalance + quote.totalAfterFee,
            bitcoinBalance = if (buy) user.bitcoinBalance + quote.quantity else user.bitcoinBalance - quote.quantity,
            transactions = user.transactions + transaction
        )
        transaction
    }

    private fun user() = users[signedInUserId] ?: throw IOException("Unknown user $signedInUserId")

    private fun <T> answer(call: String, body: () -> T): T {
        if (call in failingCalls) throw IOException("Server error in $call")
        return body()
    }
}

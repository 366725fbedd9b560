/*
 * Holds the server's trade models: a quote before confirmation, a detail after it, and the side
 * both share.
 */
package com.banking.nydig.network.models.response

import java.math.BigDecimal

/**
 * The constant names are what TradeConfirmController's side extra must hold, since valueOf matches
 * them exactly.
 */
enum class CryptoTransactionSide {
    BUY,
    SELL
}

/** A completed trade: quantity in bitcoin, price and amounts in dollars. */
data class CryptoTransactionDetailModel(
    val id: String,
    val side: CryptoTransactionSide,
    val quantity: BigDecimal,
    val price: BigDecimal,
    val fee: BigDecimal,
    val total: BigDecimal
)

/** A quote: valid for timeToLive seconds; totalAfterFee is what a buy costs or a sell pays. */
data class CryptoTransactionPendingModel(
    val quoteId: String,
    val side: CryptoTransactionSide,
    val quantity: BigDecimal,
    val price: BigDecimal,
    val totalBeforeFee: BigDecimal,
    val receipt: Receipt,
    val totalAfterFee: BigDecimal,
    val timeToLive: Int
) {
    /**
     * Wraps only the fee; the quote's totals sit on the outer model.
     */
    data class Receipt(val fee: BigDecimal)
}

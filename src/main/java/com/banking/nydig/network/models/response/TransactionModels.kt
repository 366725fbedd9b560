package com.banking.nydig.network.models.response

import java.math.BigDecimal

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

package com.banking.nydig.network

import com.banking.nydig.flow.trade.models.CryptoUser
import com.banking.nydig.flow.trade.models.TradeWidgetConfigs
import com.banking.nydig.flow.trade.models.UserTradeConfigs

/** The NYDIG crypto API for the signed-in user. A server error throws an IOException. */
interface NydigApi {
    /** Null when the user has no crypto account. */
    fun getUser(): CryptoUser?

    fun getTradeWidgetConfigs(): TradeWidgetConfigs

    fun getUserTradeConfigs(): UserTradeConfigs
}

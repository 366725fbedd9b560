package com.banking.nydig.network

import com.banking.nydig.flow.trade.models.CryptoUser
import com.banking.nydig.flow.trade.models.TradeWidgetConfigs
import com.banking.nydig.flow.trade.models.UserTradeConfigs
import java.io.IOException

/**
 * Stand-in for the NYDIG crypto API, which can't be had here: holds users, trade widget configs
 * and user trade configs in memory and answers for the signed-in user from them. A call named in
 * failingCalls, or a config it doesn't hold, answers with a server error.
 */
class InMemoryNydigApi : NydigApi {
    val users = mutableMapOf<String, CryptoUser>()
    val userTradeConfigs = mutableMapOf<String, UserTradeConfigs>()
    var widgetConfigs: TradeWidgetConfigs? = null
    var signedInUserId = "user"
    val failingCalls = mutableSetOf<String>()

    override fun getUser() = answer("getUser") { users[signedInUserId] }

    override fun getTradeWidgetConfigs() = answer("getTradeWidgetConfigs") { widgetConfigs ?: throw IOException("No trade widget configs") }

    override fun getUserTradeConfigs() = answer("getUserTradeConfigs") {
        userTradeConfigs[signedInUserId] ?: throw IOException("No trade configs for $signedInUserId")
    }

    private fun <T> answer(call: String, body: () -> T): T {
        if (call in failingCalls) throw IOException("Server error in $call")
        return body()
    }
}

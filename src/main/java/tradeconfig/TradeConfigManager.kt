/*
 * A process-wide holder whose two properties start as default-constructed models and can be
 * reassigned by any caller.
 */
package tradeconfig

import com.banking.nydig.flow.trade.models.TradeConfig
import com.banking.nydig.flow.trade.models.TradingWidgetModel

/** The trade widget configs last loaded from the API. */
object TradeConfigManager {
    var config = TradeConfig()
    var tradingWidgetModel = TradingWidgetModel()
}

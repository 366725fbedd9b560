/*
 * Typed view holder for the crypto trade screen: a toolbar include, the container that hosts
 * fragments, and the trade summary view, all resolved by id when the binding is built.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.banking.R
import com.banking.nydig.flow.trade.view.CryptoTradeSummaryView

/** Binding of res/layout/crypto_trade_activity.xml. */
class CryptoTradeActivityBinding private constructor(val root: LinearLayout) {
    val toolbarLayout = ToolbarLayout.bind(root.findViewById(R.id.toolbar_layout))
    val fragmentContainer: FrameLayout = root.findViewById(R.id.fragment_container)
    val tradeSummary: CryptoTradeSummaryView = root.findViewById(R.id.trade_summary)

    companion object {
        // With the defaults, the root is inflated without a parent and left detached.
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            CryptoTradeActivityBinding(inflater.inflateLayout(R.layout.crypto_trade_activity, parent, attachToParent) as LinearLayout)
    }
}

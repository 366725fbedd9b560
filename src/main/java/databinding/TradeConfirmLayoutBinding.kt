/*
 * Typed view holder for the trade confirmation screen. It holds the amount, quantity, account,
 * price, the totals before and after the fee, a quote text with its progress bar, two error texts,
 * confirm and refresh buttons, and a disclosure. All children are looked up once when the binding
 * is built, and a missing id fails at that point.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.banking.R
import style.StyledButton

/** Binding of res/layout/trade_confirm_layout.xml. */
class TradeConfirmLayoutBinding private constructor(val root: LinearLayout) {
    /**
     * The toolbar include is bound separately, so its title lookup stays inside it.
     */
    val toolbarLayout = ToolbarLayout.bind(root.findViewById(R.id.toolbar_layout))
    val amountLabel: TextView = root.findViewById(R.id.amount_label)
    val quantityValue: TextView = root.findViewById(R.id.quantity_value)
    val checkingAccountValue: TextView = root.findViewById(R.id.checking_account_value)
    val priceLabel: TextView = root.findViewById(R.id.price_label)
    val priceValue: TextView = root.findViewById(R.id.price_value)
    val totalBeforeFeeValue: TextView = root.findViewById(R.id.total_before_fee_value)
    val feeValue: TextView = root.findViewById(R.id.fee_value)
    val totalLabel: TextView = root.findViewById(R.id.total_label)
    val totalAfterFeeValue: TextView = root.findViewById(R.id.total_after_fee_value)
    val quoteValidityText: TextView = root.findViewById(R.id.quote_validity_text)
    val quoteProgressBar: ProgressBar = root.findViewById(R.id.quote_progress_bar)
    val amountExceedsBalanceError: TextView = root.findViewById(R.id.amount_exceeds_balance_error)
    val errorView: TextView = root.findViewById(R.id.error_view)
    val confirmButton: StyledButton = root.findViewById(R.id.confirm_button)
    val refreshButton: StyledButton = root.findViewById(R.id.refresh_button)
    val disclosure: TextView = root.findViewById(R.id.disclosure)

    companion object {
        // Thanks to JvmOverloads, Java can call inflate(inflater) or inflate(inflater, parent);
        // the defaults give a detached root.
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            TradeConfirmLayoutBinding(inflater.inflateLayout(R.layout.trade_confirm_layout, parent, attachToParent) as LinearLayout)
    }
}

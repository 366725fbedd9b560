/*
 * Builds the trade review screen from an inflated layout binding and fills it from a pending quote
 * plus text taken from the trading widget configuration. A quote moves through three steps.
 * showTransactionPending sets the progress bar maximum to the quote's time-to-live and shows the
 * confirm button. updateQuoteTimer counts the bar down. showQuoteExpired swaps confirm for refresh
 * and paints the bar in the alert color. The next showTransactionPending restores the normal
 * state. Button taps are forwarded to the controller. setTransactionSide must run before
 * setAmountExceedsBalanceVisible, because that method reads the lateinit side.
 */
package com.banking.nydig.flow.tradeconfirm.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.banking.bankinglibrary.utils.Utils
import com.banking.nydig.R
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.flow.tradeconfirm.controller.TradeConfirmController
import com.banking.nydig.network.models.response.CryptoTransactionPendingModel
import com.banking.nydig.network.models.response.CryptoTransactionSide
import databinding.ToolbarLayout
import databinding.TradeConfirmLayoutBinding
import disclosure.DisclosureHelper
import disclosure.DisclosureListener
import formatter.CurrencyFormatter
import style.DialogStyle
import tradeconfig.TradeConfigManager

class CryptoTradeConfirmView(
    private val context: Context,
    private val listener: DisclosureListener,
    private val controllerViewObserver: TradeConfirmController,
    layoutInflater: LayoutInflater
) {
    /**
     * The binding is inflated once, at construction. getRootView exposes its root so the host can
     * attach the screen.
     */
    private val binding: TradeConfirmLayoutBinding = TradeConfirmLayoutBinding.inflate(layoutInflater)

    /**
     * This value is read from TradeConfigManager on first use and then cached. Some methods below
     * read TradeConfigManager.tradingWidgetModel directly instead, so those methods see the
     * current value on each call.
     */
    val tradeWidgetConfigsModel: TradingWidgetModel by lazy {
        TradeConfigManager.tradingWidgetModel
    }

    /**
     * Reading this before setTransactionSide has run throws UninitializedPropertyAccessException.
     */
    private lateinit var cryptoTransactionSide: CryptoTransactionSide

    fun getRootView(): View {
        return binding.root
    }

    fun getToolbarLayout(): ToolbarLayout {
        return binding.toolbarLayout
    }

    /**
     * timeLeft is compared against the maximum set from timeToLive. For example, with a timeToLive
     * of 30 and a timeLeft of 12, the bar shows 12/30 filled and the text shows "12".
     */
    fun updateQuoteTimer(timeLeft: Long) {
        binding.quoteValidityText.text = Utils.getString(
            R.string.review_trade_this_quote_is_valid,
            TradeConfigManager.tradingWidgetModel.quoteProgressBarARIALabelText,
            timeLeft.toString()
        )
        binding.quoteProgressBar.progress = timeLeft.toInt()
    }

    /**
     * Disabling and hiding the confirm button blocks confirming a stale quote, which leaves
     * refresh as the only action. The alert color stays on the bar until showTransactionPending
     * resets it.
     */
    fun showQuoteExpired() {
        binding.quoteValidityText.text = Utils.getString(R.string.review_trade_expired_quote)
        binding.confirmButton.disable()
        binding.confirmButton.visibility = View.GONE
        binding.refreshButton.enable()
        binding.refreshButton.visibility = View.VISIBLE
        binding.quoteProgressBar.setBackgroundColor(ContextCompat.getColor(context, R.color.alert_color))
    }

    fun setTransactionSide(cryptoTransactionSide: CryptoTransactionSide) {
        this.cryptoTransactionSide = cryptoTransactionSide
        // The side is stored before the switch. For any side other than BUY or SELL, the title and
        // labels keep whatever text they already had.
        when (cryptoTransactionSide) {
            CryptoTransactionSide.BUY -> {
                binding.toolbarLayout.toolbarTitle.text =
                    tradeWidgetConfigsModel.buyBitcoinPanelHeadingText ?: ""
                binding.amountLabel.text = Utils.getString(R.string.review_trade_amount)
                binding.totalLabel.text = Utils.getString(R.string.review_trade_total)
            }

            CryptoTransactionSide.SELL -> {
                binding.toolbarLayout.toolbarTitle.text =
                    tradeWidgetConfigsModel.sellBitcoinPanelHeadingText ?: ""
                binding.amountLabel.text = Utils.getString(R.string.review_trade_sell_amount)
                binding.totalLabel.text = Utils.getString(R.string.transaction_net_proceeds)
            }

            else -> {}
        }
    }

    /**
     * setOnClickListener replaces any earlier handler, so calling this again does not stack click
     * callbacks. Missing config text falls back to an empty string.
     */
    fun bindButtons() {
        val style = DialogStyle.DEFAULT
        binding.confirmButton.applyStyle(style)
        binding.refreshButton.applyStyle(style)
        binding.confirmButton.setText(Utils.getString(R.string.review_confirmation_button_text))
        binding.refreshButton.setText(tradeWidgetConfigsModel.priceRefreshBtnARIALabel ?: "")
        binding.disclosure.setText(tradeWidgetConfigsModel.balanceDisclaimer ?: "")
        DisclosureHelper.applyDisclosure(binding.disclosure, listener)
        binding.confirmButton.setOnClickListener { view -> onConfirmClick(view) }
        binding.refreshButton.setOnClickListener { view -> onRefreshClick(view) }
    }

    /**
     * The message text is refreshed from configuration on every call. Using INVISIBLE rather than
     * GONE keeps the error's space in the layout, so showing it does not shift the views around
     * it. For example, with visible true and side SELL, the error stays invisible.
     */
    fun setAmountExceedsBalanceVisible(visible: Boolean) {
        binding.amountExceedsBalanceError.text =
            TradeConfigManager.tradingWidgetModel.amountExceedsBalanceErrorText ?: ""
        // The balance error only applies to buy trades
        binding.amountExceedsBalanceError.visibility =
            if (visible && cryptoTransactionSide == CryptoTransactionSide.BUY) View.VISIBLE else View.INVISIBLE
    }

    /**
     * GONE removes the error view from the layout entirely, unlike the balance error above.
     */
    fun setErrorVisible(visible: Boolean) {
        if (visible) {
            binding.errorView.visibility = View.VISIBLE
        } else {
            binding.errorView.visibility = View.GONE
        }
    }

    fun showTransactionPending(
        transactionPending: CryptoTransactionPendingModel,
        checkingAccount: String
    ) {
        // Resetting the background undoes the alert color that showQuoteExpired applies to the
        // bar.
        binding.quoteProgressBar.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.indicator_bar_background
            )
        )
        binding.quantityValue.text = CurrencyFormatter.formatQuantity(transactionPending.quantity)
        binding.checkingAccountValue.text = checkingAccount
        binding.priceLabel.text = TradeConfigManager.tradingWidgetModel.priceHeadingText ?: ""
        // Price, both totals and the fee are each passed to the formatter as their toString form.
        // The fee is read from the nested receipt.
        binding.priceValue.text = CurrencyFormatter.formatCurrency(transactionPending.price.toString())
        binding.totalBeforeFeeValue.text =
            CurrencyFormatter.formatCurrency(transactionPending.totalBeforeFee.toString())
        binding.feeValue.text =
            CurrencyFormatter.formatCurrency(transactionPending.receipt.fee.toString())
        binding.totalAfterFeeValue.text =
            CurrencyFormatter.formatCurrency(transactionPending.totalAfterFee.toString())
        binding.quoteValidityText.text = Utils.getString(
            R.string.review_trade_this_quote_is_valid,
            TradeConfigManager.tradingWidgetModel.quoteProgressBarARIALabelText,
            transactionPending.timeToLive.toString()
        )
        // Setting the maximum to timeToLive makes later updateQuoteTimer calls count the bar down
        // from full for this quote.
        binding.quoteProgressBar.max = transactionPending.timeToLive
        // This is the reverse of showQuoteExpired: confirm becomes the active button and refresh
        // is hidden.
        binding.confirmButton.enable()
        binding.confirmButton.visibility = View.VISIBLE
        binding.refreshButton.disable()
        binding.refreshButton.visibility = View.GONE
    }

    /**
     * The clicked view is not used. The tap is forwarded to the controller unchanged.
     */
    private fun onConfirmClick(view: View) {
        controllerViewObserver.onConfirm()
    }

    private fun onRefreshClick(view: View) {
        controllerViewObserver.onRefresh()
    }


}

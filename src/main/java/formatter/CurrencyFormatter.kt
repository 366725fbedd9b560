/*
 * Display formatting for trade amounts: BTC quantities and US-locale currency strings.
 */
package formatter

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale

object CurrencyFormatter {
    /**
     * Truncates to 8 places and pads shorter values: 0.123456789 gives 0.12345678 BTC, and 1 gives
     * 1.00000000 BTC.
     */
    fun formatQuantity(quantity: BigDecimal) = "${quantity.setScale(8, RoundingMode.DOWN).toPlainString()} BTC"

    /**
     * "1234.5" gives $1,234.50; a non-numeric string throws NumberFormatException.
     */
    fun formatCurrency(amount: String): String = NumberFormat.getCurrencyInstance(Locale.US).format(BigDecimal(amount))
}

/*
 * View contract of the crypto trade screen: setting up its views, and a fallback error.
 */
package contract

interface CryptoTradeView {
    fun setupViews()

    fun showFallbackError()
}

/*
 * Process-wide flags that the accounts widget reads. One is written through
 * setExternalAccountsLoaded and read back as isShowMessageView; the other is a public var read as
 * isShowListView. Both are @Volatile, so a write on one thread is seen by reads on another.
 */
package toggles

/** Feature switches of the accounts screen, and what the external accounts have shown so far. */
object FeatureToggles {
    @Volatile
    private var externalAccountsLoaded = false

    /** On where the app shows a list of external accounts. */
    @Volatile
    var externalAccountsListEnabled = false

    fun setExternalAccountsLoaded(loaded: Boolean) {
        externalAccountsLoaded = loaded
    }

    /** The external accounts ended in a message. */
    fun isShowMessageView() = externalAccountsLoaded

    fun isShowListView() = externalAccountsListEnabled
}

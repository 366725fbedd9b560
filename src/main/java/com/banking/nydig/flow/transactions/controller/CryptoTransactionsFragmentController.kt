/*
 * Lists the shared user's transactions one per line as side, quantity and total. The
 * no-transactions text shows when the list is empty, because joining an empty list yields an empty
 * string.
 */
package com.banking.nydig.flow.transactions.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.banking.nydig.R
import com.banking.nydig.flow.trade.view.userText

class CryptoTransactionsFragmentController : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        userText { it.transactions.joinToString("\n") { t -> getString(R.string.crypto_transaction, t.side, t.quantity, t.total) }.ifEmpty { getString(R.string.crypto_no_transactions) } }
}

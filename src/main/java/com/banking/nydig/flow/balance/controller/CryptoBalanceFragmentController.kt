/*
 * Shows the shared user's bitcoin and cash balances in one text, which userText fills each time
 * the trade screen's user response becomes a Success.
 */
package com.banking.nydig.flow.balance.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.banking.nydig.R
import com.banking.nydig.flow.trade.view.userText

class CryptoBalanceFragmentController : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        userText { getString(R.string.crypto_balance, it.bitcoinBalance, it.cashBalance) }
}

/*
 * Shows the current bitcoin price from the shared user in one text, which userText sets each time
 * the user response becomes a Success.
 */
package com.banking.nydig.flow.tradedashboard.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.banking.nydig.R
import com.banking.nydig.flow.trade.view.userText

class CryptoTradeDashboardFragmentController : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        userText { getString(R.string.crypto_price, it.bitcoinPrice) }
}

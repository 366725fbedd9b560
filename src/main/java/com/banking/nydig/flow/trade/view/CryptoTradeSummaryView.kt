/*
 * Lays out the trade summary in code as heading, disclaimer and pager, each filled by its own
 * call. userText, also here, lets the balance, price and transaction fragments share one
 * activity-scoped state manager and redraw on each Success.
 */
package com.banking.nydig.flow.trade.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.banking.nydig.R
import com.banking.nydig.flow.trade.models.CryptoCurrencyUserResponse
import com.banking.nydig.flow.trade.models.CryptoUser
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import contract.CryptoTradeView
import statemanager.CryptoTradeStateManager

/** The trade summary: price heading, balance disclaimer and the pager of the trade pages. */
class CryptoTradeSummaryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val heading = TextView(context)
    val disclaimer = TextView(context)
    val pager = ViewPager2(context).apply { id = R.id.trade_pager }

    init {
        orientation = VERTICAL
        listOf(heading, disclaimer, pager).forEach { addView(it) }
    }

    fun bind(model: TradingWidgetModel) {
        heading.text = model.priceHeadingText
    }

    fun setUpView(model: TradingWidgetModel, view: CryptoTradeView) {
        disclaimer.text = model.balanceDisclaimer
        // A null disclaimer hides the view so it takes no space; any string shows it.
        disclaimer.visibility = if (model.balanceDisclaimer == null) View.GONE else View.VISIBLE
    }

    fun setUpViewPager(activity: FragmentActivity, pages: List<() -> Fragment>) {
        // The adapter calls a factory only when the pager needs that position, so each page's
        // fragment is built on demand; the item count is pages.size.
        pager.adapter = object : FragmentStateAdapter(activity) {
            override fun getItemCount() = pages.size

            override fun createFragment(position: Int) = pages[position]()
        }
    }
}

/** A text of the trade screen's user, as the API gave it. */
fun Fragment.userText(text: (CryptoUser) -> String): View = TextView(requireContext()).also { view ->
    ViewModelProvider(requireActivity())[CryptoTradeStateManager::class.java].cryptoCurrencyUserResponse.observe(viewLifecycleOwner) {
        // Non-Success responses leave the text unchanged, which keeps it empty until the first
        // user arrives. The activity-scoped provider gives every caller the same state manager,
        // and viewLifecycleOwner ends the updates when the view is destroyed.
        if (it is CryptoCurrencyUserResponse.Success) view.text = text(it.user)
    }
}

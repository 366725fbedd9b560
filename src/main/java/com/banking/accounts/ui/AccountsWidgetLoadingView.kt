/*
 * Shows a shimmer placeholder of two stacked cards: the first is rounded on top and the second on
 * the bottom, so together they look like one rounded block. startShimmers and stopShimmers drive
 * both shimmer layouts at once. The binding is public so a host can hide the second card and its
 * shimmer.
 */
package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import uikit.applyConstraints
import uikit.applyCornerRadii

import databinding.AccountsWidgetLoadingViewBinding

class AccountsWidgetLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val binding: AccountsWidgetLoadingViewBinding = AccountsWidgetLoadingViewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    private val accountsLoadingCardViewFirst = binding.accountsLoadingCardViewFirst
    private val accountsLoadingCardViewSecond = binding.accountsLoadingCardViewSecond
    private val accountsLoadingViewShimmerLayoutFirst = binding.accountsLoadingViewShimmerLayoutFirst
    private val accountsLoadingViewShimmerLayoutSecond = binding.accountsLoadingViewShimmerLayoutSecond

    init {
        accountsLoadingCardViewFirst.applyCornerRadii(40.0f, 40.0f, 0.0f, 0.0f)
        accountsLoadingCardViewSecond.applyCornerRadii(0.0f, 0.0f, 40.0f, 40.0f)

        // The set is re-cloned from each layout before applyConstraints, so the first layout's
        // constraints are not carried into the second.
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.accountsWidgetLoadingViewLayoutFirst)
        constraintSet.applyConstraints(binding.accountsWidgetLoadingViewLayoutFirst, this)
        constraintSet.clone(binding.accountsWidgetLoadingViewLayoutSecond)
        constraintSet.applyConstraints(binding.accountsWidgetLoadingViewLayoutSecond, this)
    }

    /**
     * Starts both layouts, including the second one even when the host has hidden it.
     */
    internal fun startShimmers() {
        accountsLoadingViewShimmerLayoutFirst.startShimmer()
        accountsLoadingViewShimmerLayoutSecond.startShimmer()
    }

    internal fun stopShimmers() {
        accountsLoadingViewShimmerLayoutFirst.stopShimmer()
        accountsLoadingViewShimmerLayoutSecond.stopShimmer()
    }
}

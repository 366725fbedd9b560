/*
 * Typed view holders for the accounts widget, its loading placeholder and its grouping rows. Each
 * binding inflates or wraps a root view and resolves its children by id once, in its constructor.
 * A child missing from the layout fails right there with a NullPointerException, because the
 * platform result is assigned to a non-null property. The widget binding nests two grouping-row
 * bindings, one per included row. Each of them searches only inside its own row, so both rows can
 * reuse the same child ids.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.banking.R
import com.banking.accounts.ui.AccountsWidgetLoadingView
import com.banking.accounts.ui.TextCardView
import com.banking.accounts.ui.VerticalIconTitleDescriptionView
import com.facebook.shimmer.ShimmerFrameLayout

/** Binding of res/layout/accounts_widget.xml. */
class AccountsWidgetBinding private constructor(val root: LinearLayout) {
    val internalAccountsLoadingView: AccountsWidgetLoadingView = root.findViewById(R.id.internal_accounts_loading_view)
    val verticalIconTitleDescriptionView: VerticalIconTitleDescriptionView = root.findViewById(R.id.vertical_icon_title_description_view)
    val favoriteAccountsList: RecyclerView = root.findViewById(R.id.favorite_accounts_list)
    /**
     * Grouping row above the other-accounts list. It is bound from the included row, so its arrow
     * and labels resolve inside that row only.
     */
    val otherAccountsGroupingRow = GroupingRowBinding.bind(root.findViewById(R.id.other_accounts_grouping_row))
    val otherAccountsList: RecyclerView = root.findViewById(R.id.other_accounts_list)
    val utilityCardContainer: FrameLayout = root.findViewById(R.id.utility_card_container)
    val utilityCardView: TextCardView = root.findViewById(R.id.utility_card_view)
    val regDDTextCardView: TextCardView = root.findViewById(R.id.regdd_text_card_view)
    /**
     * Second grouping row, for external accounts. Its children share ids with the other row's but
     * do not collide, because lookups start at this row.
     */
    val externalAccountsGroupingRow = GroupingRowBinding.bind(root.findViewById(R.id.external_accounts_grouping_row))
    val externalAccountsWidgetLoadingView: AccountsWidgetLoadingView = root.findViewById(R.id.external_accounts_widget_loading_view)
    val externalVerticalIconTitleDescriptionView: VerticalIconTitleDescriptionView = root.findViewById(R.id.external_vertical_icon_title_description_view)
    val externalAccountsList: RecyclerView = root.findViewById(R.id.external_accounts_list)

    companion object {
        // There are no defaults here, so callers pass parent and attachToParent. Attaching needs a
        // non-null parent, and the cast requires the layout's root to be a LinearLayout.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            AccountsWidgetBinding(inflater.inflateLayout(R.layout.accounts_widget, parent, attachToParent) as LinearLayout)
    }
}

/** Binding of res/layout/accounts_widget_loading_view.xml. */
class AccountsWidgetLoadingViewBinding private constructor(val root: LinearLayout) {
    /**
     * The placeholder holds two matching cards, first and second, each with its own container,
     * card and shimmer layout.
     */
    val accountsWidgetLoadingViewLayoutFirst: ConstraintLayout = root.findViewById(R.id.accounts_widget_loading_view_layout_first)
    val accountsLoadingCardViewFirst: FrameLayout = root.findViewById(R.id.accounts_loading_card_view_first)
    val accountsLoadingViewShimmerLayoutFirst: ShimmerFrameLayout = root.findViewById(R.id.accounts_loading_view_shimmer_layout_first)
    val accountsWidgetLoadingViewLayoutSecond: ConstraintLayout = root.findViewById(R.id.accounts_widget_loading_view_layout_second)
    val accountsLoadingCardViewSecond: FrameLayout = root.findViewById(R.id.accounts_loading_card_view_second)
    val accountsLoadingViewShimmerLayoutSecond: ShimmerFrameLayout = root.findViewById(R.id.accounts_loading_view_shimmer_layout_second)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            AccountsWidgetLoadingViewBinding(inflater.inflateLayout(R.layout.accounts_widget_loading_view, parent, attachToParent) as LinearLayout)
    }
}

/** Binding of res/layout/grouping_row.xml. */
class GroupingRowBinding private constructor(val root: ConstraintLayout) {
    /**
     * The row is the root itself, exposed under the name the layout gives it.
     */
    val groupingRow = root
    val arrow: ImageView = root.findViewById(R.id.arrow)
    val titleLabel: TextView = root.findViewById(R.id.title_label)
    val moreLabel: TextView = root.findViewById(R.id.more_label)

    companion object {
        // bind wraps an already inflated view and throws ClassCastException if that view is not a
        // ConstraintLayout.
        @JvmStatic
        fun bind(view: View) = GroupingRowBinding(view as ConstraintLayout)
    }
}

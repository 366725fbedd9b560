/*
 * Binds AccountCardModel items to cards built in code rather than inflated. onCreateViewHolder
 * makes a vertical LinearLayout, CardHolder adds four child views to it, and onBindViewHolder
 * fills them and wires taps to the three constructor callbacks. A tap passes the whole model, an
 * ActionLinkModel or a FavoriteIconModel built from the account's id, and the caller decides what
 * it does.
 */
package uikit

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.banking.R
import com.banking.accounts.models.AccountCardModel
import uimodels.ActionLinkModel
import uimodels.FavoriteIconModel

/** Account cards: name, balance (with its currency when shown), favorite icon and action link. */
class AccountsAdapter(
    private val accounts: List<AccountCardModel>,
    private val onAccountSelected: (AccountCardModel) -> Unit,
    private val onActionLinkSelected: (ActionLinkModel) -> Unit,
    private val onFavoriteIconSelected: (FavoriteIconModel) -> Unit
) : RecyclerView.Adapter<AccountsAdapter.CardHolder>() {

    class CardHolder(val card: LinearLayout) : RecyclerView.ViewHolder(card) {
        val name = TextView(card.context)
        val favorite = ImageView(card.context)
        val balance = TextView(card.context)
        val actionLink = TextView(card.context)

        init {
            // The children are added in a fixed order (name, favorite, balance, action link), and
            // that order is their top-to-bottom order on the card.
            listOf(name, favorite, balance, actionLink).forEach { card.addView(it, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)) }
            val padding = card.resources.getDimensionPixelSize(R.dimen.card_padding)
            card.setPadding(padding, padding, padding, padding)
            // Four zero radii give square corners; the call also sets the card background colour.
            card.applyCornerRadii(0f, 0f, 0f, 0f)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CardHolder(
        LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            // RecyclerView.LayoutParams is set here because onBindViewHolder casts to that type to
            // set the top margin. Any other type would throw ClassCastException there.
            layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        }
    )

    override fun getItemCount() = accounts.size

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val model = accounts[position]
        val account = model.card
        holder.name.text = account.name
        // For example, balance 1.00 and currency USD show as "1.00 USD" with showCurrency on and
        // as "1.00" with it off.
        holder.balance.text = if (model.showCurrency) "${account.balance} ${account.currency}" else account.balance
        holder.favorite.setImageResource(if (account.favorite) R.drawable.favorite_on else R.drawable.favorite_off)
        // The favorite tap reports the state as bound, not flipped, so toggling it is left to the
        // callback.
        holder.favorite.setOnClickListener { onFavoriteIconSelected(FavoriteIconModel(account.id, account.favorite)) }
        holder.actionLink.text = account.actionLabel
        // A null label hides the link rather than showing empty text.
        holder.actionLink.visibility = if (account.actionLabel == null) ViewGroup.GONE else ViewGroup.VISIBLE
        holder.actionLink.setOnClickListener { onActionLinkSelected(ActionLinkModel(account.id, account.actionLabel!!)) }
        // The listeners are set again on every bind because holders are reused. For the same
        // reason the margin that follows is set both ways, card_gap or zero, so a recycled holder
        // keeps no gap from an earlier item.
        holder.card.setOnClickListener { onAccountSelected(model) }
        (holder.card.layoutParams as RecyclerView.LayoutParams).topMargin =
            if (model.hasGap) holder.card.resources.getDimensionPixelSize(R.dimen.card_gap) else 0
    }
}

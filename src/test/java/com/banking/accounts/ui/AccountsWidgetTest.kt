/*
 * Robolectric tests of the accounts widget inside AccountsActivity. Each test feeds
 * AccountsResponseModel values to screen.show, or calls the widget directly, then reads views by
 * id to check lists, grouping rows, messages, loading cards and tap results. The helpers build
 * cards and labels, capture a row or message as its visibility plus texts, and bind every adapter
 * item by hand so names and balances can be read without layout. FeatureToggles is a process-wide
 * object, so it is reset after every test.
 */
package com.banking.accounts.ui

import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.banking.R
import com.banking.accounts.models.AccountsMessageModel
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.AccountsResponseModel.AccountFeatureCardModel
import com.banking.core.models.response.ActionModel
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.LabelModel
import com.facebook.shimmer.ShimmerFrameLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import toggles.FeatureToggles
import uikit.AccountsAdapter
import uimodels.RegDDModel

@RunWith(RobolectricTestRunner::class)
class AccountsWidgetTest {
    private val screen = Robolectric.buildActivity(AccountsActivity::class.java).setup().get()
    /**
     * The widget is taken once from the activity built above, and each show call rebinds the same
     * views.
     */
    private val widget = screen.widget

    @After
    fun resetToggles() {
        // The toggles are reset because they outlive each test's activity and later tests read
        // them through the widget.
        FeatureToggles.externalAccountsListEnabled = false
        FeatureToggles.setExternalAccountsLoaded(false)
    }

    /**
     * Each id gives a card named "Account" plus the id, with balance 1.00 in USD and action label
     * "Pay" plus the id, so every text traces back to its id.
     */
    private fun cards(vararg ids: String) = ids.map { AccountFeatureCardModel(it, "Account $it", "1.00", "USD", "Pay $it") }
    private fun label(text: String) = LabelModel(mapOf("en" to text))
    private fun <T : View> v(id: Int): T = widget.findViewById(id)
    private fun shown(id: Int) = v<View>(id).visibility == View.VISIBLE
    /**
     * A row is captured as its visibility, title text and "more" text, and compared as one list.
     */
    private fun row(id: Int) = v<View>(id).run { listOf(visibility, findViewById<TextView>(R.id.title_label).text, findViewById<TextView>(R.id.more_label).text) }
    private fun message(id: Int) = v<VerticalIconTitleDescriptionView>(id).run { listOf(visibility, title.text, description.text) }
    private fun corners(id: Int) = (v<View>(id).background as GradientDrawable).cornerRadii!!.toList()

    /**
     * Creates and binds a holder for every item directly on the adapter, so the cards can be read
     * without the list laying them out.
     */
    private fun cardsOf(id: Int): List<AccountsAdapter.CardHolder> {
        val list = v<RecyclerView>(id)
        val adapter = list.adapter as AccountsAdapter
        return (0 until adapter.itemCount).map { i -> adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, i) } }
    }

    private fun names(id: Int) = cardsOf(id).map { it.name.text.toString() }
    /**
     * Only the first card's top margin is checked; a positive value means the adapter applied
     * card_gap.
     */
    private fun gap(id: Int) = (cardsOf(id)[0].card.layoutParams as RecyclerView.LayoutParams).topMargin > 0

    @Test
    fun bindsFavoritesOtherAccountsOrTheMessage() {
        // Other accounts with no favorites fill the favorites list, with no gap above the first
        // card.
        screen.show(AccountsResponseModel(otherAccounts = cards("o1", "o2")))
        assertEquals(listOf("Account o1", "Account o2"), names(R.id.favorite_accounts_list))
        assertEquals(false, gap(R.id.favorite_accounts_list))

        // With favorites present, the first card gets the gap and the other-accounts row stays
        // gone.
        screen.show(AccountsResponseModel(favorites = cards("f1", "f2")))
        assertEquals(listOf("Account f1", "Account f2"), names(R.id.favorite_accounts_list))
        assertEquals(true, gap(R.id.favorite_accounts_list))
        assertEquals(View.GONE, row(R.id.other_accounts_grouping_row)[0])

        screen.show(AccountsResponseModel(cards("f1", "f2"), cards("o1", "o2", "o3"), groupingVisible = true, groupingLabel = label("Other")))
        // Three other accounts show "3 more" on the row, and the title comes from the label's en
        // entry.
        assertEquals(listOf(View.VISIBLE, "Other", "3 more"), row(R.id.other_accounts_grouping_row))
        assertEquals(listOf("Account o1", "Account o2", "Account o3"), names(R.id.other_accounts_list))
        // Idling lets the list lay out, so all three cards exist as children.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, v<RecyclerView>(R.id.other_accounts_list).childCount)
        assertEquals("1.00 USD", cardsOf(R.id.other_accounts_list)[0].balance.text)

        // After a message-only response, show(null) still leaves the message view visible with its
        // fixed title and the description "Open one".
        screen.show(AccountsResponseModel(message = AccountsResponseModel.MessageModel(label("Open one"))))
        screen.show(null)
        assertEquals(listOf(View.VISIBLE, "No accounts to show", "Open one"), message(R.id.vertical_icon_title_description_view))
    }

    @Test
    fun groupingRowsToggleTheirList() {
        screen.show(AccountsResponseModel(cards("f1"), cards("o1")))
        // Without a grouping label, the row title is empty.
        assertEquals("", row(R.id.other_accounts_grouping_row)[1].toString())
        // The first tap collapses the list and starts the arrow animation; the second tap expands
        // the list again.
        v<View>(R.id.other_accounts_grouping_row).performClick()
        assertEquals(View.GONE, v<View>(R.id.other_accounts_list).visibility)
        assertTrue(v<ImageView>(R.id.arrow).animation != null)
        v<View>(R.id.other_accounts_grouping_row).performClick()
        assertTrue(shown(R.id.other_accounts_list))

        widget.setupExternalAccountsGroupingRow(null, 2, true)
        val external = v<View>(R.id.external_accounts_grouping_row)
        // With both toggles off, a tap on the external row leaves the loading card gone.
        external.performClick()
        assertEquals(View.GONE, v<View>(R.id.external_accounts_widget_loading_view).visibility)
        // With the list toggle on, the next tap shows the external list.
        FeatureToggles.externalAccountsListEnabled = true
        external.performClick()
        assertTrue(shown(R.id.external_accounts_list))
        // With the loaded flag on, which is read back as isShowMessageView, the next tap shows the
        // external message view instead.
        FeatureToggles.setExternalAccountsLoaded(true)
        external.performClick()
        assertTrue(shown(R.id.external_vertical_icon_title_description_view))
    }

    @Test
    fun externalAccountsReplaceTheLoadingCardOrShowTheirMessage() {
        // The second response carries the external accounts. It hides the loading card, shows the
        // list, and puts "2 more" on the row.
        screen.show(AccountsResponseModel(), AccountsResponseModel(externalAccounts = cards("e1", "e2")))
        assertEquals(listOf(false, true), listOf(shown(R.id.external_accounts_widget_loading_view), shown(R.id.external_accounts_list)))
        assertEquals(listOf("Account e1", "Account e2"), names(R.id.external_accounts_list))
        assertEquals(listOf(View.VISIBLE, "External accounts", "2 more"), row(R.id.external_accounts_grouping_row))

        // A second activity keeps the empty external case apart from the widget above, which
        // already shows a list.
        val other = Robolectric.buildActivity(AccountsActivity::class.java).setup().get()
        other.show(AccountsResponseModel(), AccountsResponseModel())
        assertEquals(listOf(View.VISIBLE, "No external accounts to show", ""),
            other.widget.findViewById<VerticalIconTitleDescriptionView>(R.id.external_vertical_icon_title_description_view).run { listOf(visibility, title.text, description.text) })
        // The empty response turns the message flag on. A later response with accounts on the
        // first screen turns it off again, because the flag is shared across screens.
        assertTrue(FeatureToggles.isShowMessageView())
        screen.show(AccountsResponseModel(), AccountsResponseModel(externalAccounts = cards("e1")))
        assertEquals(false, FeatureToggles.isShowMessageView())
    }

    @Test
    fun messagesErrorsAndTheExternalRowLabel() {
        // An error message shows a fixed error title, the given text and the error icon.
        widget.showAccountsMessage(true, AccountsMessageModel(AccountsMessageModel.AccountsMessageType.ERROR, "Try later", true))
        assertEquals(listOf(View.VISIBLE, "Your accounts can't be shown right now", "Try later"), message(R.id.vertical_icon_title_description_view))
        // The radii come in pairs: 40 on the top-left and top-right corners and 0 at the bottom,
        // as applyCornerRadii(40f, 40f, 0f, 0f) gives.
        assertEquals(listOf(40f, 40f, 40f, 40f, 0f, 0f, 0f, 0f), corners(R.id.vertical_icon_title_description_view))
        assertEquals(R.drawable.error_icon, shadowOf(v<VerticalIconTitleDescriptionView>(R.id.vertical_icon_title_description_view).icon.drawable).createdFromResId)

        // An external error fills the external message view, with square corners, and shows the
        // external row with "0 more".
        widget.showError(ErrorResponse("Down"), isInternal = false)
        assertEquals(listOf(View.VISIBLE, "Your external accounts can't be shown right now", "Down"), message(R.id.external_vertical_icon_title_description_view))
        assertEquals(List(8) { 0f }, corners(R.id.external_vertical_icon_title_description_view))
        assertEquals(listOf(View.VISIBLE, "External accounts", "0 more"), row(R.id.external_accounts_grouping_row))

        // A call with false leaves the row as it was, and a null label keeps "0 more" even with
        // count 4. Only a label with true updates the row, to "Linked" and "3 more".
        widget.setupExternalAccountsGroupingRow(label("Linked"), 3, false)
        widget.setupExternalAccountsGroupingRow(null, 4, true)
        assertEquals("0 more", row(R.id.external_accounts_grouping_row)[2])
        widget.setupExternalAccountsGroupingRow(label("Linked"), 3, true)
        assertEquals(listOf(View.VISIBLE, "Linked", "3 more"), row(R.id.external_accounts_grouping_row))
    }

    @Test
    fun loadingCardsShimmerAndHide() {
        // constructed as the screen does (a visible window's animations end at once here)
        val loading = AccountsWidget(screen).findViewById<AccountsWidgetLoadingView>(R.id.external_accounts_widget_loading_view)
        // The external loading card starts visible with its first shimmer running and its second
        // card gone.
        val first = loading.findViewById<ShimmerFrameLayout>(R.id.accounts_loading_view_shimmer_layout_first)
        assertEquals(listOf(View.VISIBLE, true, View.GONE),
            listOf(loading.visibility, first.isShimmerStarted, loading.findViewById<View>(R.id.accounts_loading_card_view_second).visibility))
        widget.hideLoadingView()
        assertEquals(false, shown(R.id.external_accounts_widget_loading_view))
        // Showing the loading card again also hides the external message view.
        widget.showLoadingView()
        assertEquals(listOf(true, false), listOf(shown(R.id.external_accounts_widget_loading_view), shown(R.id.external_vertical_icon_title_description_view)))

        // Internal loading stays shown and shimmering until a response arrives or an internal
        // error is shown. Either one hides it and stops the shimmer.
        widget.showInternalLoading()
        val internal = v<AccountsWidgetLoadingView>(R.id.internal_accounts_loading_view)
        val shimmer = internal.findViewById<ShimmerFrameLayout>(R.id.accounts_loading_view_shimmer_layout_second)
        assertEquals(listOf(true, true), listOf(internal.isShown, shimmer.isShimmerStarted))
        screen.show(AccountsResponseModel(cards("f1")))
        assertEquals(listOf(false, false), listOf(internal.isShown, shimmer.isShimmerStarted))
        widget.showInternalLoading()
        widget.showError(ErrorResponse("Down"), isInternal = true)
        assertEquals(listOf(false, false), listOf(internal.isShown, shimmer.isShimmerStarted))
    }

    @Test
    fun utilityAndRegDDCardsShowOnceAndCardsReachTheScreen() {
        // Only the first utility card is kept; the second call changes neither the text nor the
        // tap handler.
        val taps = mutableListOf<ActionModel>()
        val open = ActionModel(label("Open"), "open")
        widget.showUtilityCard(open) { taps.add(it) }
        widget.showUtilityCard(ActionModel(label("Other"), "other")) { taps.add(it) }
        assertEquals("Open", widget.utilityCardView.text.text)
        widget.utilityCardView.performClick()
        assertEquals(listOf(open), taps)

        // In the same way, the first RegDD card is kept and the second call is ignored.
        widget.showRegDDCard(RegDDModel("Reg DD", 12f))
        widget.showRegDDCard(RegDDModel("Later", 4f))
        assertEquals("Reg DD", v<TextCardView>(R.id.regdd_text_card_view).text.text)

        screen.show(AccountsResponseModel(cards("f1")))
        val card = cardsOf(R.id.favorite_accounts_list)[0]
        // Each tap's toast text shows which callback ran: the card name for the card, the action
        // label for the link, and the account id for the favorite icon.
        listOf(card.card, card.actionLink, card.favorite).map { it.performClick(); ShadowToast.getTextOfLatestToast() }
            .let { assertEquals(listOf("Account f1", "Pay f1", "f1"), it) }
    }
}

/*
 * A vertical card that stacks an icon, a title and a description, centred horizontally, and fills
 * them from an IconTitleDescriptionModel. The title is a string resource id, resolved through the
 * view's context. The description is a ready string and is hidden when absent.
 */
package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import uikit.applyCornerRadii
import uimodels.IconTitleDescriptionModel

/** A card with an icon above a title and a description. */
class VerticalIconTitleDescriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    val icon = ImageView(context)
    val title = TextView(context)
    val description = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // Added in this order, so the icon sits on top and the description at the bottom.
        listOf(icon, title, description).forEach { addView(it) }
    }

    fun setCardCornerShapeAppearance(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) =
        applyCornerRadii(topLeft, topRight, bottomRight, bottomLeft)

    /** noRadius: square corners. */
    fun populateContainer(data: IconTitleDescriptionModel, noRadius: Boolean = false) {
        icon.setImageResource(data.drawableRes)
        // A null title id clears the title text instead of resolving a resource.
        title.text = data.title?.let(context::getString)
        description.text = data.description
        // GONE rather than INVISIBLE, so a card without a description takes no space for it.
        description.visibility = if (data.description == null) View.GONE else View.VISIBLE
        // With noRadius false the radii are left as they were, not reset, so an earlier call's
        // corners remain.
        if (noRadius) setCardCornerShapeAppearance(0f, 0f, 0f, 0f)
    }
}

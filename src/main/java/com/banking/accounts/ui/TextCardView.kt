/*
 * A frame holding one full-width text view, filled from a TextCardModel. It also lets callers set
 * its corner radii and a click action.
 */
package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.TextView
import com.banking.core.models.response.ActionModel
import uikit.applyCornerRadii
import uimodels.TextCardModel

/** A card showing one text. */
class TextCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    val text = TextView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }

    fun populateCard(textModel: TextCardModel) {
        text.text = textModel.text
        // The size is in raw pixels, not scaled units, so the model's textSize must already be in
        // pixels. For example, 42f gives 42 px on every screen.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textModel.textSize)
        text.setTextColor(textModel.color)
    }

    fun setTextGravity(gravity: Int) {
        text.gravity = gravity
    }

    fun setCardCornerShapeAppearance(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) =
        applyCornerRadii(topLeft, topRight, bottomRight, bottomLeft)

    /**
     * Replaces any earlier click listener on the card. Each tap passes the same captured action to
     * onSelected.
     */
    fun setCardViewOnClickListener(action: ActionModel, onSelected: (ActionModel) -> Unit) =
        setOnClickListener { onSelected(action) }
}

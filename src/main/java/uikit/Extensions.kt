/*
 * View helpers for the accounts screen's code-built layouts. They apply a ConstraintSet in the
 * parent's layout direction, give a view a coloured background with per-corner radii, and set up a
 * RecyclerView as a plain vertical list.
 */
package uikit

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.banking.R

/** Applies the set to the layout, laid out in the direction of the view that holds it. */
fun ConstraintSet.applyConstraints(layout: ConstraintLayout, parent: View) {
    // The direction is copied before applyTo, so start and end constraints resolve the way the
    // parent lays out, for example right to left.
    layout.layoutDirection = parent.layoutDirection
    applyTo(layout)
}

/** A card background with the given corner radii: top left, top right, bottom right, bottom left. */
fun View.applyCornerRadii(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
    background = GradientDrawable().apply {
        setColor(context.getColor(R.color.card_background))
        // GradientDrawable takes an x and a y radius for each corner, so each argument appears
        // twice. For example, applyCornerRadii(40f, 40f, 0f, 0f) gives 40, 40, 40, 40, 0, 0, 0, 0,
        // which rounds only the top.
        cornerRadii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
    }
}

/** A vertical list inside the scrolling screen. */
fun RecyclerView.setupRecyclerView(context: Context) {
    layoutManager = LinearLayoutManager(context)
    // Turning nested scrolling off leaves scrolling and flings to the outer scrolling screen
    // instead of this list.
    isNestedScrollingEnabled = false
}

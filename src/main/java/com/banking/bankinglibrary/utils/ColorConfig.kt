/*
 * Gives the toolbar's back arrow tinted in a colour. mutate() gives the drawable its own state, so
 * the tint does not change other uses of the same resource.
 */
package com.banking.bankinglibrary.utils

import android.graphics.drawable.Drawable
import com.banking.R

object ColorConfig {
    /** The toolbar's back arrow in the given colour. */
    fun getNavigationIcon(color: Int): Drawable =
        Utils.getDrawable(R.drawable.back_arrow).mutate().apply { setTint(color) }
}

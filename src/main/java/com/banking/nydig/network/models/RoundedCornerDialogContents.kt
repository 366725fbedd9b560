package com.banking.nydig.network.models

import com.banking.core.ui.dialogs.IconDrawableType

/** What a screen's rounded-corner dialog shows; drawableRes, or else iconType, is its icon. */
data class RoundedCornerDialogContents(
    val requestCode: Int,
    val drawableRes: Int? = null,
    val imageSize: Int? = null,
    val iconType: IconDrawableType? = null,
    val title: String,
    val message: String,
    val positiveButtonText: String,
    val negativeButtonText: String? = null
)

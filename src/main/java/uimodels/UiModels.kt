/*
 * Plain value holders passed between the accounts views and their callers. ActionLinkModel and
 * FavoriteIconModel carry a tapped account's id to the adapter's callbacks.
 */
package uimodels

data class ActionLinkModel(val accountId: String, val label: String)

data class FavoriteIconModel(val accountId: String, val isFavorite: Boolean)

data class IconTitleDescriptionModel(val drawableRes: Int, val title: Int?, val description: String?)

data class RegDDModel(val label: String?, val radius: Float)

/** textSize in pixels. */
data class TextCardModel(val text: String?, val textSize: Float, val color: Int)

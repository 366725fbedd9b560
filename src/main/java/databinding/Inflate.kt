package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Inflates a binding's layout as generated bindings do: added to the parent when asked. */
internal fun LayoutInflater.inflateLayout(layout: Int, parent: ViewGroup?, attachToParent: Boolean): View =
    inflate(layout, parent, false).also { if (attachToParent) parent!!.addView(it) }

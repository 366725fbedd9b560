/*
 * Turns a text view into a link-like disclosure: underlined text plus a click that calls the
 * listener.
 */
package disclosure

import android.graphics.Paint
import android.widget.TextView

interface DisclosureListener {
    fun onDisclosureClicked()
}

object DisclosureHelper {
    /** Shows the disclosure as a link that reaches the listener. */
    fun applyDisclosure(view: TextView, listener: DisclosureListener) {
        // The OR keeps the view's other paint flags.
        view.paintFlags = view.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        view.setOnClickListener { listener.onDisclosureClicked() }
    }
}

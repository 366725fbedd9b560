/*
 * Binding over an inflated toolbar include: the root is the toolbar, and its title and edit action
 * are looked up inside it only.
 */
package databinding

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.banking.R

/** Binding of res/layout/toolbar_layout.xml. */
class ToolbarLayout private constructor(val root: Toolbar) {
    val toolbar = root
    val toolbarTitle: TextView = root.findViewById(R.id.toolbar_title)
    val toolbarActionEdit: TextView = root.findViewById(R.id.toolbar_action_edit)

    companion object {
        @JvmStatic
        fun bind(view: View) = ToolbarLayout(view as Toolbar)
    }
}

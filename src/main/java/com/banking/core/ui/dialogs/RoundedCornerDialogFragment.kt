/*
 * Builds a vertical dialog view in code from the arguments bundle that newInstance fills, and adds
 * the icon, title, message, footnote and each button only when its argument is present. Every
 * report carries the bundle's code, so one host can tell several dialogs apart. A button dismisses
 * the dialog first and reports second, while a back press or an outside touch arrives through
 * onCancel. Because the listener sits only in a field, target falls back to the activity after
 * recreation.
 */
package com.banking.core.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.banking.R
import dialogs.DialogListener
import style.DialogStyle
import uikit.applyCornerRadii

/**
 * Maps each icon choice to the drawable resource that newStandardActionInstance passes on as the
 * icon argument.
 */
enum class IconDrawableType(val drawableRes: Int) {
    ERROR_ICON(R.drawable.error_icon),
    ALERT_ICON(R.drawable.alert_icon)
}

/**
 * The app's dialog: icon, title, message, footnote, an action button and a close button. The
 * action reaches the listener's onActionSelected, closing its onCancelRequested, with the code.
 */
class RoundedCornerDialogFragment : DialogFragment() {
    private var listener: DialogListener? = null

    /** The listener set, or after a recreation that dropped it, the hosting activity. */
    private val target get() = listener ?: activity as? DialogListener

    fun setDialogListener(listener: DialogListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // Read once and captured by the click handlers, so every report from this view carries the
        // same code.
        val code = args.getInt("code")
        val root = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            // The style travels as its enum name, and valueOf turns it back; its single
            // cornerRadius goes to all four corners.
            DialogStyle.valueOf(args.getString("style")!!).cornerRadius.let { applyCornerRadii(it, it, it, it) }
        }
        // 0 means no icon, because newInstance stores a null icon as 0. Likewise an iconSize of 0
        // sizes the icon to its content, and any other iconSize is read as a dimension resource
        // for both width and height.
        if (args.getInt("icon") != 0) root.addView(ImageView(requireContext()).apply {
            id = R.id.dialog_icon
            setImageResource(args.getInt("icon"))
        }, args.getInt("iconSize").let { if (it == 0) WRAP_CONTENT else resources.getDimensionPixelSize(it) }.let { ViewGroup.LayoutParams(it, it) })
        // A null string in the bundle skips its view, so the texts that are given keep the order
        // title, message, footnote.
        listOf(R.id.dialog_title to "title", R.id.dialog_message to "message", R.id.dialog_footnote to "footnote").forEach { (id, key) ->
            args.getString(key)?.let { root.addView(TextView(requireContext()).apply { this.id = id; text = it }) }
        }
        // newStandardActionInstance passes no close label, so its dialogs show only the action
        // button.
        listOf(R.id.dialog_action to "action", R.id.dialog_close to "close").forEach { (id, key) ->
            args.getString(key)?.let { label ->
                root.addView(Button(requireContext()).apply {
                    this.id = id
                    text = label
                    setOnClickListener {
                        // dismiss() does not cancel the dialog, so onCancel stays silent and each
                        // click reports exactly once.
                        dismiss()
                        if (key == "action") target?.onActionSelected(code) else target?.onCancelRequested(code)
                    }
                })
            }
        }
        return root
    }

    /**
     * Reached by a back press or an outside touch, not by the buttons, and it reports the same
     * callback as the close button.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        target?.onCancelRequested(requireArguments().getInt("code"))
    }

    companion object {
        /**
         * A null icon or iconSize is stored as 0 so the bundle holds plain ints; the listener is
         * set directly and never enters the bundle.
         */
        fun newInstance(
            code: Int, listener: DialogListener, icon: Int?, iconSize: Int?, title: String?, message: String?,
            footnote: String?, action: String?, close: String?, style: DialogStyle
        ) = RoundedCornerDialogFragment().apply {
            setDialogListener(listener)
            arguments = bundleOf(
                "code" to code, "icon" to (icon ?: 0), "iconSize" to (iconSize ?: 0), "title" to title, "message" to message,
                "footnote" to footnote, "action" to action, "close" to close, "style" to style.name
            )
        }

        /**
         * An empty footnote becomes null and adds no view, and a null iconDrawableType adds no
         * icon.
         */
        fun newStandardActionInstance(
            screenCode: Int, listener: DialogListener, iconDrawableType: IconDrawableType?, contentTitle: String,
            contentDescription: String, footnote: String, actionText: String
        ) = newInstance(
            screenCode, listener, iconDrawableType?.drawableRes, null, contentTitle, contentDescription,
            footnote.ifEmpty { null }, actionText, null, DialogStyle.ROUNDED_CORNER
        )
    }
}

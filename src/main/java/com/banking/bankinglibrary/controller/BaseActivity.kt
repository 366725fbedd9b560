/*
 * Gives the app's activities shared content, toolbar, loading, error and dialog handling.
 * setContentLayout must come first, because contentView and the framed indicator and error view
 * are set up there. The toolbar is kept only after setupToolbar, so titles set earlier are
 * dropped. Dialog callbacks from DialogListener are routed to onDialogAction and onDialogClosed,
 * which subclasses override, and the requestCode tells the dialogs apart.
 */
package com.banking.bankinglibrary.controller

import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.banking.R
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.ColorConfig
import com.banking.core.ui.dialogs.RoundedCornerDialogFragment
import com.banking.nydig.network.models.RoundedCornerDialogContents
import databinding.ToolbarLayout
import dialogs.DialogListener
import style.DialogStyle
import theme.ThemeColors

/**
 * Base of the app's screens: content framed with a loading indicator and a server error view, a
 * toolbar, and the app's dialog, whose action and closing reach onDialogAction and onDialogClosed.
 */
open class BaseActivity : AppCompatActivity(), DialogListener {
    /**
     * Set only by setContentLayout. Reading it before that, as showServerError does, throws for an
     * uninitialized lateinit.
     */
    lateinit var contentView: View
        private set
    /**
     * The indicator and error view are built on first use and are single instances. Once a framed
     * layout has added them they have a parent, so framed should be used at most once per
     * activity.
     */
    private val loadingIndicator by lazy { ProgressBar(this).apply { id = R.id.loading_indicator } }
    private val serverError by lazy { TextView(this).apply { id = R.id.server_error; setText(R.string.server_error) } }
    private var toolbarLayout: ToolbarLayout? = null

    /** Shows the view; framed: with the loading indicator and the server error view over it. */
    fun setContentLayout(view: View, framed: Boolean) {
        contentView = view
        // Unframed content never gets the indicator or the error view, so the loading and error
        // calls then change views that are not on screen.
        if (!framed) return setContentView(view)
        setLoadingIndicatorVisibility(View.GONE)
        serverError.visibility = View.GONE
        // The frame stacks later children on top, so the indicator and error view cover the
        // content, centred. Both start hidden.
        setContentView(FrameLayout(this).apply {
            addView(view)
            addView(loadingIndicator, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
            addView(serverError, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        })
    }

    fun setupToolbar(toolbarLayout: ToolbarLayout) {
        this.toolbarLayout = toolbarLayout
        // The back arrow is tinted with the theme's accent colour. Tapping it behaves as the
        // system back action.
        toolbarLayout.toolbar.navigationIcon = ColorConfig.getNavigationIcon(ThemeColors.getAccentColor())
        toolbarLayout.toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    fun setToolbarTitle(title: String) {
        // Does nothing until setupToolbar has stored a toolbar, or when the toolbar has no title
        // view.
        toolbarLayout?.toolbarTitle?.text = title
    }

    fun setLoadingIndicatorVisibility(visibility: Int) {
        loadingIndicator.visibility = visibility
    }

    fun showLoading() = setLoadingIndicatorVisibility(View.VISIBLE)

    fun hideLoading() = setLoadingIndicatorVisibility(View.GONE)

    fun showServerError() {
        hideLoading()
        // The content is hidden, not removed. No method in this class makes it visible again.
        contentView.visibility = View.GONE
        serverError.visibility = View.VISIBLE
    }

    /** The positive button closes the dialog, the negative one is its action. */
    fun showRoundedCornerDialog(contents: RoundedCornerDialogContents) = with(contents) {
        // An explicit drawableRes wins over the icon type's drawable; with neither, no drawable is
        // passed. This activity is the dialog's listener, and the requestCode comes back through
        // onDialogAction or onDialogClosed.
        RoundedCornerDialogFragment.newInstance(
            requestCode, this@BaseActivity, drawableRes ?: iconType?.drawableRes, imageSize, title, message, null,
            negativeButtonText, positiveButtonText, DialogStyle.ROUNDED_CORNER
        ).show(supportFragmentManager, "RoundedCornerDialog")
    }

    open fun onDialogAction(requestCode: Int) {}

    open fun onDialogClosed(requestCode: Int) {}

    /** The navigation destination this screen belongs to, if any. */
    open fun getNavigationItem(): StaticNavigationItem? = null

    /**
     * DialogListener's action and cancel callbacks are forwarded with their codes. onAction and
     * onExitRequested are deliberately empty.
     */
    override fun onActionSelected(actionCode: Int) = onDialogAction(actionCode)

    override fun onAction(action: String) {}

    override fun onCancelRequested(requestCode: Int) = onDialogClosed(requestCode)

    override fun onExitRequested() {}
}

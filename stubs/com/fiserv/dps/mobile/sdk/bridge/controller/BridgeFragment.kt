// Stand-in for the web bridge SDK's fragment (see README).
package com.fiserv.dps.mobile.sdk.bridge.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment

/**
 * Stand-in for the web bridge SDK's fragment (outside code that can't be had here): a fragment
 * showing a WebView, with the members the app calls.
 */
open class BridgeFragment : Fragment() {
    lateinit var webView: WebView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).also { webView = it }

    /** The SDK tells its host about a granted permission; the stand-in has no host to tell. */
    fun reportPermission(key: String) {}

    fun bridgeConfig() = BridgeConfig(requireContext().applicationInfo.loadLabel(requireContext().packageManager).toString())

    class BridgeConfig(private val label: String) {
        fun label() = label
    }
}

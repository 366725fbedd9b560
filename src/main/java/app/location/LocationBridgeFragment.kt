/*
 * Hosts a web view whose page reaches a LocationBridge object under the JavaScript name
 * "LocationBridge". The bridge is made in onCreate and given a callback that runs script text in
 * the web view. onViewCreated then turns on JavaScript and adds the bridge to the web view.
 */
package app.location

import android.os.Bundle
import android.view.View
import com.fiserv.dps.mobile.sdk.bridge.controller.BridgeFragment

/** The app's web screen: its page asks for the device's location through LocationBridge. */
class LocationBridgeFragment : BridgeFragment() {
    private lateinit var bridge: LocationBridge

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Made here rather than in onViewCreated, so the lateinit field is already set when
        // onViewCreated adds it to the web view. The lambda reaches webView only when the bridge
        // calls it, by which time the view exists.
        bridge = LocationBridge(this) { script -> webView.evaluateJavascript(script, null) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView.settings.javaScriptEnabled = true
        // Page script sees the bridge's exposed methods under the name "LocationBridge".
        webView.addJavascriptInterface(bridge, "LocationBridge")
    }
}

/*
 * Declares the one call a web page can make on the location bridge: a request for the device's
 * location.
 */
package app.location

/** What a web page can call on the bridge. */
internal interface JsBridge {
    fun getLocation()
}

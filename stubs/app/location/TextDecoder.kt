// Stand-in for the app's hidden-text decoder; it decodes nothing (see README).
package app.location

/**
 * Stand-in for the app's hidden-string decoder: it decodes nothing and returns the given text
 * unchanged.
 */
internal object TextDecoder {
    fun decode(key: Int, text: String): String = text
}

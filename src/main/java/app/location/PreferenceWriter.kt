/*
 * Stores one string under a key in the bridge's private preferences file, whose name comes from
 * StringDecoder.decode.
 */
package app.location

import android.content.Context

/** Writes the bridge's preferences, which PreferenceStore reads. */
internal object PreferenceWriter {
    fun write(context: Context, key: String, value: String) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after sees the new value.
        context.getSharedPreferences(StringDecoder.decode(141, ""), Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }
}

/*
 * Reads and writes string preferences through Context extensions. A read returns an empty string
 * for a missing key, a write replaces an empty value with decoded text, and a null Context throws.
 */
package app.location

import android.content.Context

internal class PreferenceStore {

    companion object PreferenceAccess {

        fun Context?.readPreference(key: String): String {
            return this!!.getSharedPreferences(StringDecoder.decode(141, ""), Context.MODE_PRIVATE).getString(key, "")!!
        }

        fun Context?.writePreference(key: String, value: String) {
            val finalValue = value.ifEmpty { TextDecoder.decode(167, "") }
            PreferenceWriter.write(this!!, key, finalValue)
        }
    }
}

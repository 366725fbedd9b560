/*
 * Builds a JSONObject from a Payload by reflecting over every declared field of the class and
 * storing each field's value as a string under the field's name.
 */
package app.location

import org.json.JSONException
import org.json.JSONObject

internal object JsonSerializer {
    @Throws(IllegalAccessException::class, JSONException::class)
    fun Payload.toJson(): JSONObject {
        val json = JSONObject()

        Payload::class.java.declaredFields.forEach { field ->
            field.isAccessible = true

            val key = field.name
            val value = field[this].toString()

            // A null field still reaches this check as the text "null", because Kotlin's toString
            // on a null value returns that string.
            if (value != StringDecoder.decode(-4, "")) {
                json.put(key, value)
            }
        }

        return json
    }
}

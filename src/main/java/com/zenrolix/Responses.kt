/*
 * Parses the server's chat JSON into internal responses and maps server strings onto enum
 * constants through annotations.
 */
package com.zenrolix

import com.zenrolix.androidsdk.chat.Chat
import com.zenrolix.androidsdk.chat.MessageAttachment
import com.zenrolix.androidsdk.chat.SingleChoiceAttachment
import org.json.JSONObject
import ui.ApiValue

/** The enum constant whose @ApiValue is the given server value, else the @DefaultValue one. */
internal fun <E : Enum<E>> Class<E>.fromApiValue(value: String?): E {
    val constants = enumConstants!!
    // Compares each constant's @ApiValue with value, and the first match wins. A null value
    // matches none, because annotation values are never null, and falls to the @DefaultValue
    // constant; with neither a match nor a default, first throws NoSuchElementException.
    return constants.firstOrNull { getField(it.name).getAnnotation(ApiValue::class.java)?.value == value }
        ?: constants.first { getField(it.name).isAnnotationPresent(DefaultValue::class.java) }
}

/**
 * A missing key and a JSON null both give null.
 */
private fun JSONObject.text(key: String): String? = if (isNull(key)) null else getString(key)

/** A message as the server sends it. */
internal open class ChatMessageResponse(json: JSONObject) {
    // id, content, timestamp and sender are required; a missing one makes the getter throw
    // JSONException, and no message is built.
    val id: String = json.getString("id")
    val content: String = json.getString("content")
    val timestamp: Long = json.getLong("timestamp")
    val sender = SenderInternal(json.getJSONObject("sender"))
    val deliveredAt: String? = json.text("deliveredAt")
    // Built only when attachment is an object, which ChatImpl.sendMessage leaves out by putting
    // null; selectedOptionId is then required.
    val attachment: MessageAttachment? = json.optJSONObject("attachment")?.let {
        SingleChoiceAttachment(it.getString("selectedOptionId"), it.text("selectedOptionText"))
    }
    val metadata: JSONObject? = json.optJSONObject("metadata")
}

/** A message of the transcript as the server sends it. */
internal class TranscriptMessageResponse(json: JSONObject) : ChatMessageResponse(json)

internal class SenderInternal(json: JSONObject) {
    val type = Chat.Participant::class.java.fromApiValue(json.text("type"))
    val href = json.text("href")
    val id = json.text("id")
    val name = json.text("name")
    val picture = json.optJSONObject("picture")?.let { Picture(it.text("url")) }

    class Picture(val url: String?)
}

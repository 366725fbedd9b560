// Stand-in for the chat server, in memory (see README).
package com.zenrolix.androidsdk.chat

import java.io.IOException
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the chat server, which can't be had here: keeps one conversation in memory. It
 * stores sent messages with server timestamps, keeps the transcript in order, keeps the last
 * preview, records card responses on their message, and sends "message" and
 * "operator_typing_status" events to the SDK.
 */
class InMemoryChatServer : ChatServer {
    private val messages = mutableListOf<JSONObject>()
    private var listener: (String, JSONObject) -> Unit = { _, _ -> }

    /** The last message preview the visitor sent. */
    var preview: String? = null
        private set

    @Synchronized
    override fun sendMessage(message: JSONObject) = store(message.put("sender", JSONObject().put("type", "visitor")))

    override fun sendMessagePreview(content: String) {
        preview = content
    }

    @Synchronized
    override fun getTranscript() = JSONArray(messages.map { JSONObject(it.toString()) })

    @Synchronized
    override fun sendResponse(messageId: String, optionId: String, value: String): JSONObject {
        val message = messages.find { it.getString("id") == messageId } ?: throw IOException("Unknown message $messageId")
        val response = JSONObject().put("messageId", messageId).put("optionId", optionId).put("value", value)
        message.put("metadata", JSONObject().put("response", response))
        return response
    }

    override fun setEventListener(listener: (event: String, data: JSONObject) -> Unit) {
        this.listener = listener
    }

    /**
     * For tests and the README example only: someone on the server's side (an "operator", the
     * "system", ...) writes a message; an operator's typing state goes out first.
     */
    fun serverSide(senderType: String, content: String? = null, typing: Boolean = false) {
        if (senderType == "operator") listener("operator_typing_status", JSONObject().put("typing", typing))
        content?.let {
            synchronized(this) {
                store(JSONObject().put("id", UUID.randomUUID().toString()).put("content", it)
                    .put("sender", JSONObject().put("type", senderType)))
            }
        }
    }

    private fun store(message: JSONObject): JSONObject {
        messages.add(message.put("timestamp", System.currentTimeMillis()))
        listener("message", message)
        return message
    }
}

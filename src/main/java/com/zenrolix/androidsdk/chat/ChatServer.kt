/*
 * Contract through which the SDK talks to the chat server: sending messages and typing previews,
 * fetching the transcript, answering option cards, and receiving pushed events through a single
 * listener.
 */
package com.zenrolix.androidsdk.chat

import org.json.JSONArray
import org.json.JSONObject

/**
 * The chat server as the SDK reaches it. Answers are the server's JSON; a failed call throws.
 * Events ("message", "operator_typing_status") reach the listener with their data.
 */
interface ChatServer {
    fun sendMessage(message: JSONObject): JSONObject

    fun sendMessagePreview(content: String)

    fun getTranscript(): JSONArray

    fun sendResponse(messageId: String, optionId: String, value: String): JSONObject

    fun setEventListener(listener: (event: String, data: JSONObject) -> Unit)
}

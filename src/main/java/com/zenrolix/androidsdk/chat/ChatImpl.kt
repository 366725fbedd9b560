/*
 * Turns a chat server's JSON into typed chat calls and events. Requests run synchronously through
 * request, which hands the callback either the parsed result or the exception. Server events
 * arrive through the listener set in init, are parsed into typed values and are passed to the
 * listeners stored under each event's name, so on, off and emit meet only through that name.
 */
package com.zenrolix.androidsdk.chat

import com.zenrolix.ChatMessageResponse
import com.zenrolix.TranscriptMessageResponse
import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.log
import com.zenrolix.tagOf
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Consumer
import org.json.JSONObject

/** The SDK's Chat, over a chat server. */
internal class ChatImpl(private val server: ChatServer) : Chat {
    /**
     * The concurrent map and copy-on-write lists let on and off run during an emit, which iterates
     * over a snapshot of the list.
     */
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<Consumer<*>>>()

    init {
        // An event name that matches neither branch is ignored.
        server.setEventListener { event, data ->
            when (event) {
                Chat.Events.MESSAGE.name -> emit(Chat.Events.MESSAGE, message(ChatMessageResponse(data)))
                Chat.Events.OPERATOR_TYPING_STATUS.name -> emit(Chat.Events.OPERATOR_TYPING_STATUS, data.getBoolean("typing"))
            }
        }
    }

    override fun sendMessagePreview(message: String) = server.sendMessagePreview(message)

    override fun sendMessage(message: SendMessagePayload, callback: RequestCallback<VisitorMessage>) = request(callback) {
        val attachment = (message.attachment as? SingleChoiceAttachment)?.let {
            JSONObject().put("selectedOptionId", it.selectedOptionId).put("selectedOptionText", it.selectedOptionText)
        }
        // A null attachment removes the key, so a plain message carries no attachment field.
        val json = JSONObject().put("id", message.messageId).put("content", message.content).put("attachment", attachment)
        // The server's answer is read as a visitor message, whatever its sender type.
        VisitorMessage.from(ChatMessageResponse(server.sendMessage(json)))
    }

    override fun <T> on(chatEvent: Chat.ChatEvent<T>, listener: Consumer<T>) {
        // A listener added twice is stored twice and is then called twice per event.
        listeners.getOrPut(chatEvent.name) { CopyOnWriteArrayList() }.add(listener)
    }

    override fun <T> off(chatEvent: Chat.ChatEvent<T>, listener: Consumer<T>) {
        // Removes one entry by equality, so the same listener instance that was added must be
        // passed.
        listeners[chatEvent.name]?.remove(listener)
    }

    override fun <T> off(chatEvent: Chat.ChatEvent<T>) {
        // Drops every listener under that name at once.
        listeners.remove(chatEvent.name)
    }

    override fun getChatTranscript(callback: RequestCallback<Array<ChatMessage>>) = request(callback) {
        val messages = server.getTranscript()
        // One slot per transcript entry, each parsed as a TranscriptMessageResponse so the
        // transcript overload of message applies.
        Array(messages.length()) { message(TranscriptMessageResponse(messages.getJSONObject(it))) }
    }

    override fun sendResponse(messageId: String, optionId: String, value: String, callback: RequestCallback<CardResponse>) =
        request(callback) {
            server.sendResponse(messageId, optionId, value)
                .run { CardResponse(getString("messageId"), getString("optionId"), getString("value")) }
        }

    /**
     * onSuccess is called outside the try, so an exception thrown from it is not turned into an
     * onError call.
     */
    private fun <T> request(callback: RequestCallback<T>, call: () -> T) {
        val result = try {
            call()
        } catch (e: Exception) {
            log(tagOf(), "Request failed: $e")
            // Returning onError's Unit leaves request, so onSuccess is skipped.
            return callback.onError(e)
        }
        callback.onSuccess(result)
    }

    /**
     * Listeners are stored without their type; the cast holds as long as each event name belongs
     * to one value type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> emit(event: Chat.ChatEvent<T>, value: T) =
        listeners[event.name]?.forEach { (it as Consumer<T>).accept(value) }

    /**
     * The when lists all four participants with no else, so a new Participant constant stops this
     * from compiling until it is handled.
     */
    private fun message(response: ChatMessageResponse): ChatMessage = when (response.sender.type) {
        Chat.Participant.VISITOR -> VisitorMessage.from(response)
        Chat.Participant.OPERATOR -> OperatorMessage.from(response)
        Chat.Participant.SYSTEM -> SystemMessage.from(response)
        Chat.Participant.UNKNOWN -> ChatMessage.from(response)
    }

    /**
     * Same mapping for transcript entries, chosen statically when the argument is a
     * TranscriptMessageResponse.
     */
    private fun message(response: TranscriptMessageResponse): ChatMessage = when (response.sender.type) {
        Chat.Participant.VISITOR -> VisitorMessage.from(response)
        Chat.Participant.OPERATOR -> OperatorMessage.from(response)
        Chat.Participant.SYSTEM -> SystemMessage.from(response)
        Chat.Participant.UNKNOWN -> ChatMessage.from(response)
    }
}

/*
 * Defines the chat API that apps call. It covers sending messages and previews, subscribing to
 * typed chat events, fetching the transcript, and answering card options. Every sendMessage
 * overload builds a SendMessagePayload and passes it to the single abstract
 * sendMessage(SendMessagePayload, callback). Results come back through RequestCallback rather than
 * as return values.
 */
package com.zenrolix.androidsdk.chat

import com.zenrolix.DefaultValue
import com.zenrolix.MessageEvent
import com.zenrolix.OperatorTypingStatusEvent
import com.zenrolix.androidsdk.RequestCallback
import ui.ApiValue
import java.util.function.Consumer

interface Chat {
    /**
     * Here's a list of the possible message senders.
     * * `VISITOR` the visitor
     * * `OPERATOR` an operator
     * * `SYSTEM` the system
     * * `UNKNOWN` unexpected sender
     */
    enum class Participant {
        @ApiValue("visitor")
        VISITOR,

        @ApiValue("operator")
        OPERATOR,

        @ApiValue("system")
        SYSTEM,

        @DefaultValue
        UNKNOWN
    }

    /**
     * Pairs an event name with the Class of its payload, so on and off can require a Consumer of
     * that same type T.
     */
    interface ChatEvent<T> {
        val name: String

        val type: Class<T>
    }

    object Events {

        @JvmField
        val OPERATOR_TYPING_STATUS = OperatorTypingStatusEvent()

        @JvmField
        val MESSAGE = MessageEvent()
    }

    fun sendMessagePreview(message: String)

    /**
     * Uses the payload constructor that generates a fresh random messageId, so each call gets a
     * new id.
     */
    fun sendMessage(
        message: String,
        attachment: MessageAttachment?,
        callback: RequestCallback<VisitorMessage>
    ) = this.sendMessage(message = SendMessagePayload(content = message, attachment = attachment), callback)

    /**
     * The attachment is null, so a blank message makes the payload init throw
     * IllegalStateException before the abstract sendMessage runs.
     */
    fun sendMessage(message: String, callback: RequestCallback<VisitorMessage>) = sendMessage(SendMessagePayload(message, null), callback)

    fun sendMessage(message: SendMessagePayload, callback: RequestCallback<VisitorMessage>)


    /**
     * Content comes from the payload's attachment-only constructor: the selected option text of a
     * SingleChoiceAttachment, otherwise "option".
     */
    fun sendMessage(attachment: MessageAttachment, callback: RequestCallback<VisitorMessage>) =
        sendMessage(SendMessagePayload(attachment), callback)


    fun <T> on(chatEvent: ChatEvent<T>, listener: Consumer<T>)


    fun <T> off(chatEvent: ChatEvent<T>, listener: Consumer<T>)


    fun <T> off(chatEvent: ChatEvent<T>)


    fun getChatTranscript(callback: RequestCallback<Array<ChatMessage>>)


    fun sendResponse(
        messageId: String,
        optionId: String,
        value: String,
        callback: RequestCallback<CardResponse>
    )
    
}

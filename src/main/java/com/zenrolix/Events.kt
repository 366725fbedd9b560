/*
 * Declares the two chat events a listener can register for, each with its wire name and the type
 * of value its listeners receive.
 */
package com.zenrolix

import com.zenrolix.androidsdk.chat.Chat
import com.zenrolix.androidsdk.chat.ChatMessage

/** Each new chat message, as VisitorMessage, OperatorMessage, SystemMessage or ChatMessage by sender. */
class MessageEvent : Chat.ChatEvent<ChatMessage> {
    override val name = "message"
    override val type = ChatMessage::class.java
}

/** Whether the operator is typing. */
class OperatorTypingStatusEvent : Chat.ChatEvent<Boolean> {
    override val name = "operator_typing_status"
    /**
     * javaObjectType gives the boxed java.lang.Boolean class, since event values are passed as
     * objects.
     */
    override val type = Boolean::class.javaObjectType
}

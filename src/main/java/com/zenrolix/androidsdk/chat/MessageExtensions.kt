/*
 * Converts the two server response shapes, chat message and transcript message, into the public
 * message classes. Each converter copies the same seven fields in constructor order and builds the
 * Sender through Sender.from. The typed converters first check the sender type. A mismatch throws
 * IllegalStateException with "Invalid sender type", so callers must choose the converter that
 * matches the response's sender type.
 */
package com.zenrolix.androidsdk.chat

import com.zenrolix.ChatMessageResponse
import com.zenrolix.SenderInternal
import com.zenrolix.TranscriptMessageResponse

/**
 * The arguments are positional: href, id and name are all String?, so swapping any two would still
 * compile and silently mislabel the data. A null picture leaves imageUrl null.
 */
internal fun ChatMessage.Sender.Companion.from(senderInternal: SenderInternal): ChatMessage.Sender =
    ChatMessage.Sender(
        senderInternal.type,
        senderInternal.href,
        senderInternal.id,
        senderInternal.name,
        senderInternal.picture?.url
    )

/**
 * Does no sender-type check, so this also accepts UNKNOWN senders that the typed converters would
 * reject.
 */
internal fun ChatMessage.Companion.from(chatMessageResponse: ChatMessageResponse): ChatMessage =
    ChatMessage(
        chatMessageResponse.id,
        chatMessageResponse.content,
        chatMessageResponse.timestamp,
        ChatMessage.Sender.from(chatMessageResponse.sender),
        chatMessageResponse.deliveredAt,
        chatMessageResponse.attachment,
        chatMessageResponse.metadata
    )

internal fun ChatMessage.Companion.from(transcriptMessageResponse: TranscriptMessageResponse): ChatMessage =
    ChatMessage(
        transcriptMessageResponse.id,
        transcriptMessageResponse.content,
        transcriptMessageResponse.timestamp,
        ChatMessage.Sender.from(transcriptMessageResponse.sender),
        transcriptMessageResponse.deliveredAt,
        transcriptMessageResponse.attachment,
        transcriptMessageResponse.metadata
    )

/**
 * check throws IllegalStateException if the type differs. For example, a response whose sender
 * type is OPERATOR fails here instead of becoming a VisitorMessage.
 */
internal fun VisitorMessage.Companion.from(chatMessageResponse: ChatMessageResponse): VisitorMessage {
    check(chatMessageResponse.sender.type == Chat.Participant.VISITOR) { "Invalid sender type" }
    return VisitorMessage(
        chatMessageResponse.id,
        chatMessageResponse.content,
        chatMessageResponse.timestamp,
        ChatMessage.Sender.from(chatMessageResponse.sender),
        chatMessageResponse.deliveredAt,
        chatMessageResponse.attachment,
        chatMessageResponse.metadata
    )
}

/**
 * Same rule as the chat-response converter above, applied to a transcript entry.
 */
internal fun VisitorMessage.Companion.from(transcriptMessageResponse: TranscriptMessageResponse): VisitorMessage {
    check(transcriptMessageResponse.sender.type == Chat.Participant.VISITOR) { "Invalid sender type" }
    return VisitorMessage(
        transcriptMessageResponse.id,
        transcriptMessageResponse.content,
        transcriptMessageResponse.timestamp,
        ChatMessage.Sender.from(transcriptMessageResponse.sender),
        transcriptMessageResponse.deliveredAt,
        transcriptMessageResponse.attachment,
        transcriptMessageResponse.metadata
    )
}

/**
 * Only OPERATOR responses pass the check; the result's operator accessors then read the sender's
 * id, href, name and picture URL.
 */
internal fun OperatorMessage.Companion.from(chatMessageResponse: ChatMessageResponse): OperatorMessage {
    check(chatMessageResponse.sender.type == Chat.Participant.OPERATOR) { "Invalid sender type" }
    return OperatorMessage(
        chatMessageResponse.id,
        chatMessageResponse.content,
        chatMessageResponse.timestamp,
        ChatMessage.Sender.from(chatMessageResponse.sender),
        chatMessageResponse.deliveredAt,
        chatMessageResponse.attachment,
        chatMessageResponse.metadata
    )
}

/**
 * Transcript version of the operator converter, with the same check and field order.
 */
internal fun OperatorMessage.Companion.from(transcriptMessageResponse: TranscriptMessageResponse): OperatorMessage {
    check(transcriptMessageResponse.sender.type == Chat.Participant.OPERATOR) { "Invalid sender type" }
    return OperatorMessage(
        transcriptMessageResponse.id,
        transcriptMessageResponse.content,
        transcriptMessageResponse.timestamp,
        ChatMessage.Sender.from(transcriptMessageResponse.sender),
        transcriptMessageResponse.deliveredAt,
        transcriptMessageResponse.attachment,
        transcriptMessageResponse.metadata
    )
}

/**
 * Only SYSTEM senders pass the check; any other type throws IllegalStateException.
 */
internal fun SystemMessage.Companion.from(chatMessageResponse: ChatMessageResponse): SystemMessage {
    check(chatMessageResponse.sender.type == Chat.Participant.SYSTEM) { "Invalid sender type" }
    return SystemMessage(
        chatMessageResponse.id,
        chatMessageResponse.content,
        chatMessageResponse.timestamp,
        ChatMessage.Sender.from(chatMessageResponse.sender),
        chatMessageResponse.deliveredAt,
        chatMessageResponse.attachment,
        chatMessageResponse.metadata
    )
}

/**
 * Transcript version of the system converter; deliveredAt comes before attachment here because
 * that is the constructor's positional order.
 */
internal fun SystemMessage.Companion.from(transcriptMessageResponse: TranscriptMessageResponse): SystemMessage {
    check(transcriptMessageResponse.sender.type == Chat.Participant.SYSTEM) { "Invalid sender type" }
    return SystemMessage(
        transcriptMessageResponse.id,
        transcriptMessageResponse.content,
        transcriptMessageResponse.timestamp,
        ChatMessage.Sender.from(transcriptMessageResponse.sender),
        transcriptMessageResponse.deliveredAt,
        transcriptMessageResponse.attachment,
        transcriptMessageResponse.metadata
    )
}

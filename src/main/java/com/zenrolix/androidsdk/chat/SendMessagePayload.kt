/*
 * Holds an outgoing message: text, an optional attachment and a client-side messageId. Every
 * constructor ends in the primary one, so the init check applies to all of them, including copy.
 */
package com.zenrolix.androidsdk.chat

import java.util.UUID

class SendMessagePayload(
    val content: String,
    val attachment: MessageAttachment?,
    val messageId: String
) {
    @JvmOverloads
    constructor(content: String, attachment: MessageAttachment? = null) : this(
        content = content,
        attachment = attachment,
        messageId = UUID.randomUUID().toString()
    )

    /**
     * For example, a SingleChoiceAttachment whose selectedOptionText is null, or any other
     * attachment type, gives content "option".
     */
    constructor(attachment: MessageAttachment) : this(
        content = (attachment as? SingleChoiceAttachment)?.selectedOptionText ?: "option",
        attachment = attachment
    )

    init {
        // For example, content "  " with a null attachment throws IllegalStateException.
        if (content.isBlank() && attachment == null) {
            error("Ensure that both the `content` and `attachment` are not empty or null at the same time.")
        }
    }

    /**
     * Keeps the original messageId, so an edited copy still refers to the same message.
     */
    fun copy(
        content: String = this.content,
        attachment: MessageAttachment? = this.attachment
    ) = SendMessagePayload(
        content = content,
        attachment = attachment,
        messageId = this.messageId
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact classes, so only another SendMessagePayload with equal content,
        // attachment and id counts as equal.
        if (SendMessagePayload::class.java != other?.javaClass) return false

        other as SendMessagePayload

        if (content != other.content) return false
        if (attachment != other.attachment) return false
        if (messageId != other.messageId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = content.hashCode()
        result = 31 * result + (attachment?.hashCode() ?: 0)
        result = 31 * result + messageId.hashCode()
        return result
    }

    override fun toString() = "SendMessagePayload(content='$content', attachment=$attachment, messageId='$messageId')"
}

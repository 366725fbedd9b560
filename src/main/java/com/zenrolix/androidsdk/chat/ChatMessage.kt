/*
 * Base class for a chat message. The sender's details live in the internal Sender record, and the
 * public sender-type properties read from it. Subclasses add typed accessors on top of the same
 * fields.
 */
package com.zenrolix.androidsdk.chat

import com.zenrolix.log
import com.zenrolix.tagOf
import org.json.JSONObject

open class ChatMessage(
    val id: String,
    val content: String,
    val timestamp: Long,
    internal val senderData: Sender,
    val deliveredAt: String? = null,
    val attachment: MessageAttachment? = null,
    val metadata: JSONObject? = null
) {
    val senderType: Chat.Participant
        get() = senderData.senderType

    /**
     * Returns the same value as senderType but logs on every read.
     */
    val sender: Chat.Participant
        get() {
            log(tagOf(), "ChatMessage sender get()")
            return senderType
        }

    /**
     * True only for OPERATOR; SYSTEM, VISITOR and UNKNOWN all give false.
     */
    @Deprecated("Use senderType instead")
    val isOperator: Boolean
        get() {
            log(tagOf(), "ChatMessage isOperator get()")
            return senderType == Chat.Participant.OPERATOR
        }

    override fun toString(): String {
        return "ChatMessage(id='$id', content='$content', timestamp=$timestamp, deliveredAt=$deliveredAt, attachment=$attachment, metadata=$metadata, senderType=$senderType)"
    }

    /**
     * The internal constructor means apps cannot create a Sender; in this module it is built by
     * the from extension.
     */
    data class Sender internal constructor(
        val senderType: Chat.Participant,
        val href: String? = null,
        val id: String? = null,
        val name: String? = null,
        val imageUrl: String? = null
    ) {
        /**
         * Empty companion so the module can attach the from factory extension to it.
         */
        companion object
    }

    companion object
}

/*
 * Message from the system sender. It adds nothing beyond its own toString label. The SYSTEM
 * sender-type check happens in its from converters, not in the constructor.
 */
package com.zenrolix.androidsdk.chat

import org.json.JSONObject

class SystemMessage(
    id: String,
    content: String,
    timestamp: Long,
    senderData: ChatMessage.Sender,
    deliveredAt: String? = null,
    attachment: MessageAttachment? = null,
    metadata: JSONObject? = null
) : ChatMessage(
    id = id,
    content = content,
    deliveredAt = deliveredAt,
    timestamp = timestamp,
    attachment = attachment,
    metadata = metadata,
    senderData = senderData
) {
    /**
     * The label names the subclass; the fields are the same as in ChatMessage.
     */
    override fun toString(): String {
        return "SystemMessage(id='$id', content='$content', timestamp=$timestamp, deliveredAt=$deliveredAt, attachment=$attachment, metadata=$metadata, senderType=$senderType)"
    }

    /**
     * Empty companion that receives the from converters.
     */
    companion object
}

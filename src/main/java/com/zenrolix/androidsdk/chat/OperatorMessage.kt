/*
 * Message sent by an operator. It exposes the operator's id, href, name and picture URL by reading
 * them from the inherited Sender. The constructor itself does not check that the sender type is
 * OPERATOR; that check happens in the from converters.
 */
package com.zenrolix.androidsdk.chat

import org.json.JSONObject

class OperatorMessage(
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
     * Null when the response carried no sender id; the same holds for the accessors below.
     */
    val operatorId: String?
        get() = senderData.id

    val operatorHref: String?
        get() = senderData.href

    val operatorName: String?
        get() = senderData.name

    val operatorImageUrl: String?
        get() = senderData.imageUrl

    override fun toString(): String {
        return "OperatorMessage(id='$id', content='$content', timestamp=$timestamp, deliveredAt=$deliveredAt, attachment=$attachment, metadata=$metadata, senderType=$senderType, operatorId=$operatorId, operatorHref=$operatorHref,operatorName=$operatorName, operatorImageUrl=$operatorImageUrl)"
    }

    /**
     * Empty companion that receives the from converters.
     */
    companion object
}

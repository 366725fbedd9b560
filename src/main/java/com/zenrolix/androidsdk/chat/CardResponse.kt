package com.zenrolix.androidsdk.chat

/** A visitor's answer to a card, as the server took it. */
data class CardResponse(val messageId: String, val optionId: String, val value: String)

package com.zenrolix.androidsdk.chat

/** What a message carries besides its text. */
open class MessageAttachment

/** The option a visitor picked on a single-choice card. */
data class SingleChoiceAttachment(val selectedOptionId: String, val selectedOptionText: String?) : MessageAttachment()

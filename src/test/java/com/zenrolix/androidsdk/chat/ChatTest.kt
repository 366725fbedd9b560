/*
 * Exercises the SDK chat over an in-memory server: the send forms, typing previews, listeners and
 * the transcript. Every callback result or error lands in got in arrival order. Tests read it
 * straight after each call, so they rely on callbacks running before the call returns.
 */
package com.zenrolix.androidsdk.chat

import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.androidsdk.ZenrolixSdk
import java.util.function.Consumer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    private val server = InMemoryChatServer()
    private val chat = ZenrolixSdk.getChat(server)
    private val got = mutableListOf<Any>()

    private fun <T> callback() = object : RequestCallback<T> {
        override fun onSuccess(result: T) { got.add(result as Any) }
        override fun onError(error: Exception) { got.add(error) }
    }

    /**
     * Removes the transcript from got so it does not mix with later results.
     */
    private fun transcript(): Array<ChatMessage> {
        chat.getChatTranscript(callback())
        @Suppress("UNCHECKED_CAST")
        return got.removeLast() as Array<ChatMessage>
    }

    @Test
    fun sendMessageInItsFourForms() {
        val yes = SingleChoiceAttachment("o1", "Yes")
        chat.sendMessage("hi", callback())
        chat.sendMessage("with", yes, callback())
        chat.sendMessage(SendMessagePayload("payload"), callback())
        // A choice with a null label is expected to go out with the content "option".
        chat.sendMessage(SingleChoiceAttachment("o2", null), callback())
        val sent = got.map { it as VisitorMessage }
        assertEquals(listOf("hi", "with", "payload", "option"), sent.map { it.content })
        assertEquals(yes, sent[1].attachment)

        // Blank text throws at once instead of reaching onError and stores nothing, so the
        // transcript still holds four.
        assertThrows(IllegalStateException::class.java) { chat.sendMessage(" ", callback()) }
        assertEquals(4, transcript().size)
    }

    @Test
    fun previewReachesTheServer() {
        chat.sendMessagePreview("typing a questi")
        assertEquals("typing a questi", server.preview)
    }

    @Test
    fun listenersGetMessagesBySenderAndTypingUntilRemoved() {
        val messages = mutableListOf<ChatMessage>()
        val typing = mutableListOf<Boolean>()
        val listener = Consumer<ChatMessage> { messages.add(it) }
        chat.on(Chat.Events.MESSAGE, listener)
        // Two MESSAGE listeners record each message twice, hence distinct in the class check.
        chat.on(Chat.Events.MESSAGE) { messages.add(it) }
        chat.on(Chat.Events.OPERATOR_TYPING_STATUS) { typing.add(it) }

        server.serverSide("operator", typing = true)
        server.serverSide("operator", "Hello")
        server.serverSide("system", "Joined")
        server.serverSide("bot", "Odd")
        chat.sendMessage("Hi", callback())
        // The false is expected although the server never sent typing false.
        assertEquals(listOf(true, false), typing)
        assertEquals(
            listOf(OperatorMessage::class, SystemMessage::class, ChatMessage::class, VisitorMessage::class),
            messages.map { it::class }.distinct()
        )
        // Each message reaches both listeners in turn: 0–1 Hello, 2–3 Joined, 4–5 the bot message
        // with an UNKNOWN sender.
        assertEquals(Chat.Participant.UNKNOWN, messages[4].senderType)

        chat.off(Chat.Events.MESSAGE, listener)
        server.serverSide("system", "One")
        chat.off(Chat.Events.MESSAGE)
        server.serverSide("system", "None")
        // Four messages × two listeners = 8. With one listener, "One" adds 1 for 9. With none
        // left, "None" adds nothing.
        assertEquals(9, messages.size)
    }

    @Test
    fun transcriptKeepsOrderAndSenders() {
        chat.sendMessage("Hi", callback())
        server.serverSide("operator", "Hello")
        server.serverSide("system", "Bye")
        val messages = transcript()
        assertEquals(listOf("Hi", "Hello", "Bye"), messages.map { it.content })
        assertEquals(listOf(VisitorMessage::class, OperatorMessage::class, SystemMessage::class), messages.map { it::class })
    }

    @Test
    fun sendResponseAnswersACard() {
        server.serverSide("operator", "Pick one")
        val card = transcript()[0]
        chat.sendResponse(card.id, "o1", "Yes", callback())
        assertEquals(CardResponse(card.id, "o1", "Yes"), got.removeLast())
        chat.sendResponse("missing", "o1", "Yes", callback())
        // An unknown card id comes back through onError, not as a throw.
        assertTrue(got.removeLast() is Exception)
    }
}

/*
 * Gives callers a chat; each getChat call builds a new ChatImpl over the given server.
 */
package com.zenrolix.androidsdk

import com.zenrolix.androidsdk.chat.Chat
import com.zenrolix.androidsdk.chat.ChatImpl
import com.zenrolix.androidsdk.chat.ChatServer
import com.zenrolix.androidsdk.chat.InMemoryChatServer

/** The SDK's entry: a Chat over the given chat server (by default the in-memory stand-in). */
object ZenrolixSdk {
    /**
     * These annotations let Java call getChat statically with no server argument.
     */
    @JvmStatic
    @JvmOverloads
    fun getChat(server: ChatServer = InMemoryChatServer()): Chat = ChatImpl(server)
}

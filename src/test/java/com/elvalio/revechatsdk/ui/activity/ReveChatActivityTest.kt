package com.elvalio.revechatsdk.ui.activity

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.elvalio.revechatsdk.ui.fragment.RatingFragment
import connection.ChatConnection
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import stubs.servers.ChatServer
import testing.ChatHost
import testing.ChatHost.until

@RunWith(AndroidJUnit4::class)
class ReveChatActivityTest {
    @Before
    fun setUp() = ChatHost.reset()

    @After
    fun tearDown() = ChatHost.finish()

    @Test
    fun visitorFillsTheFormChatsWithTheAgentAndRates() {
        val (activity, chat, visitor) = ChatHost.chatting()
        assertEquals("Ann", ChatServer.visitor(visitor).name)

        chat.messageInput.setText("Hello")
        chat.sendButton.performClick()
        until { ChatServer.received(visitor).any { it["type"].asInt == 18 && it["body"].asString == "Hello" } }
        ChatServer.say(visitor, "Hi Ann")
        until { ChatHost.rows().containsAll(listOf(4 to "An agent joined the chat", 1 to "Hello", 2 to "Hi Ann")) }

        ChatServer.end(visitor)
        val rating = until { activity.currentFragment() as? RatingFragment }
        rating.ratingValue = "4.0"
        rating.requireView().findViewById<android.view.View>(com.elvalio.revechatsdk.R.id.btnSubmit).performClick()
        until { ChatServer.visitor(visitor).rating == "4.0" }
        assertNull(ChatConnection.INSTANCE.socket)
    }
}

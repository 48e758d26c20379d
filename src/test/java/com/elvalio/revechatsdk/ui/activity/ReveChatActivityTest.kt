package com.elvalio.revechatsdk.ui.activity

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.elvalio.revechatsdk.ui.fragment.ChatFragment
import com.elvalio.revechatsdk.ui.fragment.PreChatFragment
import com.elvalio.revechatsdk.ui.fragment.RatingFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import session.ChatStateHolder
import state.ChatState
import stubs.servers.ChatServer
import testing.ChatHost
import testing.ChatHost.until

@RunWith(AndroidJUnit4::class)
class ReveChatActivityTest {
    @Before
    fun setUp() = ChatHost.reset()

    @Test
    fun visitorFillsTheFormChatsWithTheAgentAndRates() {
        ChatServer.agentLogin("agent-1", "Alice")
        val activity = Robolectric.buildActivity(ReveChatActivity::class.java).setup().get()
        val form = until { activity.currentFragment() as? PreChatFragment }
        assertEquals("Ann", form.editTextName.text.toString())
        form.buttonSend.performClick()
        val visitor = until { ChatServer.visitors().firstOrNull { it.state == "queue" } }
        assertEquals("Ann", visitor.name)
        ChatServer.accept("agent-1", null)
        val chat = until { (activity.currentFragment() as? ChatFragment)?.takeIf { ChatStateHolder.INSTANCE.chatState == ChatState.CHATTING } }

        chat.messageInput.setText("Hello")
        chat.sendButton.performClick()
        until { ChatServer.received(visitor.id).any { it["type"].asInt == 18 && it["body"].asString == "Hello" } }
        ChatServer.say(visitor.id, "Hi Ann")
        until { ChatHost.rows().containsAll(listOf(4 to "An agent joined the chat", 1 to "Hello", 2 to "Hi Ann")) }

        ChatServer.end(visitor.id)
        val rating = until { activity.currentFragment() as? RatingFragment }
        rating.ratingValue = "4.0"
        rating.requireView().findViewById<android.view.View>(com.elvalio.revechatsdk.R.id.btnSubmit).performClick()
        until { visitor.rating == "4.0" }
    }
}

package com.elvalio.revechatsdk.ui.fragment

import android.widget.Button
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.elvalio.revechatsdk.R
import com.elvalio.revechatsdk.ui.ChatUtils
import model.ChatMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import stubs.servers.ChatServer
import testing.ChatHost
import testing.ChatHost.until

@RunWith(AndroidJUnit4::class)
class ChatFragmentTest {
    @Before
    fun setUp() = ChatHost.reset()

    @After
    fun tearDown() = ChatHost.finish()

    private fun confirm() = until { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }.findViewById<Button>(R.id.buttonYes).performClick()

    @Test
    fun typingGoesBothWays() {
        val (_, chat, visitor) = ChatHost.chatting()
        chat.messageInput.setText("Hel")
        until { ChatServer.received(visitor).any { it["type"].asInt == 118 && it["flag"].asString == "true" } }
        until { ChatServer.received(visitor).any { it["type"].asInt == 777 && it["body"].asString == "Hel" } }
        until { ChatServer.received(visitor).any { it["type"].asInt == 118 && it["flag"].asString == "false" } }

        ChatServer.typing(visitor, "true")
        until { ChatHost.rows().any { it.first == 9 } }
        ChatServer.say(visitor, "Done")
        until { ChatHost.rows().contains(2 to "Done") }
        assertFalse(ChatHost.rows().any { it.first == 9 })
    }

    @Test
    fun clearEmptiesTheStoreAndCloseLeavesTheChatForTheRating() {
        val (activity, chat, visitor) = ChatHost.chatting()
        until { ChatHost.rows().isNotEmpty() }
        chat.onOptionsItemSelected(RoboMenuItem(R.id.action_clear_all))
        confirm()
        until { ChatHost.rows().isEmpty() }

        chat.onOptionsItemSelected(RoboMenuItem(R.id.action_close))
        confirm()
        until { ChatServer.received(visitor).any { it["type"].asInt == 20 && it["action"].asString == "terminate" } }
        until { activity.currentFragment() is RatingFragment }
        assertEquals(listOf(4 to "You left the chat"), ChatHost.rows())
    }

    @Test
    fun anAgentFileWhoseBodyIsNotJsonStillShowsInTheList() {
        val (_, chat, _) = ChatHost.chatting()
        // ChatUtils.parseAgentMessage stores such a file message with message_type 0.
        ChatUtils.saveMessage(chat.requireContext(), ChatMessage("report.pdf", System.currentTimeMillis(), 0))
        until { (0 until chat.messageList.childCount).any { chat.messageList.getChildAt(it).findViewById<TextView>(R.id.messageView)?.text?.toString() == "report.pdf" } }
    }
}

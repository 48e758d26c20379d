package com.elvalio.revechatsdk.message.processor

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.elvalio.revechatsdk.ui.fragment.OfflineMessageFragment
import com.elvalio.revechatsdk.ui.fragment.StartStatusFragment
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import app.util.ReveChatMessaging
import session.ChatListener
import session.ChatStateHolder
import session.SessionInfoProvider
import state.ChatState
import stubs.servers.ChatServer
import testing.ChatHost
import testing.ChatHost.until

@RunWith(AndroidJUnit4::class)
class SessionEventsTest {
    @Before
    fun setUp() = ChatHost.reset()

    @After
    fun tearDown() = ChatHost.finish()

    private fun event(json: String) = ResponseProcessor.processObject(ResponseProcessor.INSTANCE, ApplicationProvider.getApplicationContext(), JSONObject(json))

    private fun dialogMessage() = until { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        .let { it to it.findViewById<TextView>(android.R.id.message)!!.text.toString() }

    @Test
    fun aQueuePlaceShowsTheQueueMessageAndNoPlaceTheDeclinedForm() {
        val (activity, _) = ChatHost.preChat()
        event("""{"type":21,"chatSession":"busy","queuePosition":2}""")
        val start = until { activity.currentFragment() as? StartStatusFragment }
        assertEquals(ChatState.BUSY, ChatStateHolder.INSTANCE.chatState)
        assertEquals("You are number 2 in the queue, about 10 minutes.", until { start.errorMessageText?.text?.toString()?.takeIf { it.isNotEmpty() } })

        event("""{"type":21,"chatSession":"busy","queuePosition":-1}""")
        val offline = until { activity.currentFragment() as? OfflineMessageFragment }
        assertEquals(ChatState.IDLE, ChatStateHolder.INSTANCE.chatState)
        assertEquals("No agent could take your chat. Leave us a message", offline.requireArguments().getString("title_message"))
    }

    @Test
    fun theAgentTransfersTheChatThenBansTheVisitor() {
        val (activity, _, visitor) = ChatHost.chatting()
        ChatServer.agentLogin("agent-2", "Bob")
        ChatServer.transfer(visitor, "agent-2")
        until { SessionInfoProvider.INSTANCE.agentId == "agent-2" }

        ChatServer.ban(visitor)
        val (dialog, message) = dialogMessage()
        assertEquals("You have been banned by agent.", message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { activity.isFinishing }
    }

    @Test
    fun aHostWithoutAnAccountIsUnauthorized() {
        ReveChatMessaging.setChatListener(object : ChatListener() {
            override fun getName() = "Ann"
            override fun getEmail() = "ann@example.com"
            override fun getPhone(): String? = null
            override fun getAccountId(): String? = null
            override fun getDepartments(): String? = null
        })
        val activity = ChatHost.start()
        assertEquals("There might be some unauthorized issue.", dialogMessage().second)
        assertTrue(activity.currentFragment() is StartStatusFragment)
    }
}

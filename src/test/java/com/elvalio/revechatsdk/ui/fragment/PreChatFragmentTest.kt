package com.elvalio.revechatsdk.ui.fragment

import android.graphics.Color
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.util.RemoteThemePrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import session.ChatStateHolder
import state.ChatState
import stubs.servers.ChatServer
import testing.ChatHost
import testing.ChatHost.until

@RunWith(AndroidJUnit4::class)
class PreChatFragmentTest {
    @Before
    fun setUp() = ChatHost.reset()

    @After
    fun tearDown() = ChatHost.finish()

    @Test
    fun aBlankRequiredNameOrABadEmailIsRefused() {
        val (_, form) = ChatHost.preChat()
        form.editTextName.setText("")
        form.buttonSend.performClick()
        assertEquals("Required", form.editTextName.error)

        form.editTextName.setText("Ann")
        form.editTextEmail.setText("not-an-email")
        form.buttonSend.performClick()
        assertEquals("Invalid email", form.editTextEmail.error)
        form.editTextPhone.setText("123")
        form.editTextEmail.setText("ann@example.com")
        form.buttonSend.performClick()
        assertEquals("Invalid phone number", form.editTextPhone.error)

        Thread.sleep(200)
        val sent = ChatServer.received(ChatServer.visitors().single().id)
        assertTrue(sent.none { it["type"].asInt == 20 })
        assertEquals(ChatState.IDLE, ChatStateHolder.INSTANCE.chatState)
    }

    @Test
    fun theChosenDepartmentReachesTheServerAndOnlyItsAgentsTakeTheChat() {
        ChatServer.agentLogin("agent-2", "Bob", "2")
        val (_, form) = ChatHost.preChat()
        assertEquals(listOf("Choose a department", "Sales", "Support"), (0 until form.spinnerDepartment.count).map { form.departments[it].name })
        ChatServer.departmentStatus(2, false)
        until { !ChatStateHolder.INSTANCE.departments[1].isSelected }
        form.spinnerDepartment.setSelection(1)
        until { form.selectedDepartmentPosition == 0 }
        form.buttonSend.performClick()
        val visitor = until { ChatServer.visitors().single().takeIf { it.state == "queue" } }
        assertEquals("1", visitor.department)
        assertNull(ChatServer.accept("agent-2", null))
        assertEquals(visitor, ChatServer.accept("agent-1", null))
    }

    @Test
    fun theOnlineWindowsColourThemesTheChatScreen() {
        val (activity, _) = ChatHost.preChat()
        assertEquals(Color.parseColor("#00796B"), activity.window.statusBarColor)
        assertEquals(Color.parseColor("#00796B"), RemoteThemePrefs.getPrimaryColor(activity))
    }
}

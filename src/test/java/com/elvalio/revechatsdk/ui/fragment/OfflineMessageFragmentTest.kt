package com.elvalio.revechatsdk.ui.fragment

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import stubs.servers.ChatServer
import testing.ChatHost
import testing.ChatHost.until

@RunWith(AndroidJUnit4::class)
class OfflineMessageFragmentTest {
    @Before
    fun setUp() = ChatHost.reset()

    @After
    fun tearDown() = ChatHost.finish()

    @Test
    fun withNoAgentOnlineTheOfflineFormReachesTheServer() {
        val activity = ChatHost.start()
        val form = until { activity.currentFragment() as? OfflineMessageFragment }
        assertEquals("Ann", form.nameField.text.toString())
        form.sendButton.performClick()
        assertEquals("Please write a message", ShadowToast.getTextOfLatestToast())

        form.subjectField.setText("Loan")
        form.messageField.setText("Please call me back")
        form.sendButton.performClick()
        val message = until { ChatServer.offlineMessages().firstOrNull() }
        assertEquals("Please call me back", message["message"].asString)
        assertEquals("ann@example.com", message["email"].asString)
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast())
        assertTrue(form.messageField.text.isEmpty())
    }
}

package app.util

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import testing.ChatHost

@RunWith(AndroidJUnit4::class)
class ReveChatMessagingTest {
    @Before
    fun setUp() = ChatHost.reset()

    @After
    fun tearDown() = ChatHost.finish()

    @Test
    fun aPushMessageIsStoredAsAnAgentMessage() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertTrue(ReveChatMessaging.handleRemoteMessage(context, mapOf("number" to "agent-1", "name" to "Alice", "message" to "Are you there?")))
        assertFalse(ReveChatMessaging.handleRemoteMessage(context, mapOf("number" to "agent-1")))
        assertEquals(listOf(2 to "Are you there?"), ChatHost.rows())
    }
}

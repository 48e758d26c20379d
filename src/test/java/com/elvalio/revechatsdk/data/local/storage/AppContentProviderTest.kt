package com.elvalio.revechatsdk.data.local.storage

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import chatdb.ChatUriProvider
import com.elvalio.revechatsdk.ui.ChatUtils
import model.ChatMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import testing.ChatHost

@RunWith(AndroidJUnit4::class)
class AppContentProviderTest {
    @Before
    fun setUp() = ChatHost.reset()

    @After
    fun tearDown() = ChatHost.finish()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun aTypingRowLastsUntilTheNextSave() {
        ChatUtils.saveMessage(context, ChatMessage("typing", 1L, 9))
        ChatUtils.saveMessage(context, ChatMessage("Hi", 2L, 2))
        assertEquals(listOf(2 to "Hi"), ChatHost.rows())
    }

    @Test(expected = IllegalArgumentException::class)
    fun anUnknownColumnIsRefused() {
        context.contentResolver.query(ChatUriProvider.getMessagesUri(context), arrayOf("password"), null, null, null)
    }
}

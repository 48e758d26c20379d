package com.elvalio.revechatsdk.ui.fragment

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import stubs.servers.ChatServer
import testing.ChatHost
import testing.ChatHost.until

@RunWith(AndroidJUnit4::class)
class StartStatusFragmentTest {
    @Before
    fun setUp() = ChatHost.reset()

    @After
    fun tearDown() = ChatHost.finish()

    private val connectivity = shadowOf(ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java))

    @Test
    fun withoutNetworkItOffersARetryThatConnects() {
        connectivity.setActiveNetworkInfo(null)
        ChatServer.agentLogin("agent-1", "Alice")
        val activity = ChatHost.start()
        val start = until { activity.currentFragment() as? StartStatusFragment }
        until { start.errorMessageText.text.toString() == "No internet connection" }
        assertEquals("Retry", start.errorActionButton.text.toString())
        assertTrue(ChatServer.visitors().isEmpty())

        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        start.errorActionButton.performClick()
        until { activity.currentFragment() is PreChatFragment }
    }

    @Test
    fun aDroppedSocketReconnectsAtOnceAndLogsInAgain() {
        ChatHost.preChat()
        ChatServer.reset()
        until { ChatServer.visitors().isNotEmpty() }
    }
}

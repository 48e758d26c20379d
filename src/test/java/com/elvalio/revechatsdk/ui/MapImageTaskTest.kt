package com.elvalio.revechatsdk.ui

import android.Manifest
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.util.AppUtils
import com.elvalio.revechatsdk.ui.adapter.ChatListAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.servers.ChatServer
import testing.ChatHost
import testing.ChatHost.until
import java.io.File

@RunWith(AndroidJUnit4::class)
class MapImageTaskTest {
    @Before
    fun setUp() = ChatHost.reset()

    @After
    fun tearDown() = ChatHost.finish()

    @Test
    fun theAgentsLocationShowsAMapThatOpensInMaps() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (activity, chat, visitor) = ChatHost.chatting()
        ChatServer.sendLocation(visitor, "23.7", "90.4")
        val map = File(AppUtils.getStoragePath(activity), "location/Loc_23.7_90.4.jpg")
        until { map.exists() && map.length() > 0 }
        val row = until { ChatHost.rows().indexOfFirst { it.first == 6 }.takeIf { it >= 0 } }
        until { (chat.messageList.findViewHolderForAdapterPosition(row) as? ChatListAdapter.ViewHolder)?.mapView?.apply { performClick() } }
        val maps = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, maps.action)
        assertEquals("http://maps.google.com/maps?z=12&t=m&q=loc:23.7+90.4 (Alice)", maps.dataString)
    }
}

package com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities

import android.app.Activity
import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.commands.MessageCommand
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.webapp.WebAppEngine
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.webapp.WebAppJsInterface
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.SyncSettingsWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testing.SyncedDevice
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
class WebAppActivitiesTest {
    private val device = SyncedDevice()
    private val app = device.app as Application

    /** Starts the activity the SDK asked for and returns its web engine once it loaded the url. */
    private fun startedEngine(url: String): WebAppEngine {
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        val engine = activity.findViewById<WebAppEngine>(R.id.webAppEngine)!!
        waitUntil { shadowOf(engine).lastLoadedUrl == url }
        return engine
    }

    @Test
    fun offlinePageLoadsItsAssetsAndAnswersItsJsCalls() {
        MessageCommand().saveMessage("""{"body":"Call us","sent_at":"1700000000","sender":{"name":"Lender"}}""", 0)
        SecurePrefs.putValue("key_scheduled_lock_time", 1700000000000L)
        assertTrue(Nuovo.instance().launchOfflinePage())
        val engine = startedEngine("file:///android_asset/offline_page/new_index.html")

        val page = app.assets.open("offline_page/new_index.html").reader().readText()
        Regex("""(?:src|href)="([^"]+)"""").findAll(page).forEach { app.assets.open("offline_page/" + it.groupValues[1]).close() }
        val nuovo = shadowOf(engine).getJavascriptInterface("nuovo") as WebAppJsInterface
        assertTrue(nuovo.getMessages()!!.contains("\"mContent\":\"Call us\""))
        assertEquals(1700000000000L, nuovo.getLockDate())
        assertEquals(false, nuovo.isTOSAccepted())
    }

    @Test
    fun eulaLinkShowsTheSyncedEulaToAcceptThenInTheWebView() {
        SyncSettingsWorker.syncOnSameThread()
        val eula = SecurePrefs.getString("eula_url", "")!!
        assertTrue(eula.startsWith(device.sdk.server + "/lock/eula"))
        Nuovo.instance().showEULA()
        // The page's accept control calls the web interface's onTOSAccepted.
        (shadowOf(startedEngine(eula)).getJavascriptInterface("nuovo") as WebAppJsInterface).onTOSAccepted()
        assertTrue(SecurePrefs.getBooleanOrDefault("tos_accepted", false))
        Nuovo.instance().showEULA()
        startedEngine(eula)
    }
}

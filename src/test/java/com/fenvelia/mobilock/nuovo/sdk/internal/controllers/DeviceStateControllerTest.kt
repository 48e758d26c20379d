package com.fenvelia.mobilock.nuovo.sdk.internal.controllers

import android.app.DownloadManager
import android.app.WallpaperManager
import android.app.admin.DevicePolicyManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.os.UserManager
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.NuovoHomeScreen
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.NuovoLauncher
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.webapp.WebAppEngine
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.webapp.WebAppJsInterface
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoLauncherUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.SyncSettingsWorker
import com.google.gson.JsonParser
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.servers.LockStateEndpoints
import testing.LocalServers
import testing.serverKnownLockDevice
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class DeviceStateControllerTest {

    @Test
    fun theServersLockStateLocksTheDeviceAndItsUnlockLiftsIt() {
        val (device, app) = serverKnownLockDevice("customer-7")
        val users = app.getSystemService(UserManager::class.java)
        LockStateEndpoints.setSettings(device.id, """{"device_state":1,"device_state_reason":"admin_lock"}""")
        SyncSettingsWorker.syncOnSameThread()
        waitUntil { users.hasUserRestriction(UserManager.DISALLOW_ADD_USER) }
        assertTrue(users.hasUserRestriction(UserManager.DISALLOW_OUTGOING_CALLS))
        assertEquals(NuovoLauncher::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(NuovoLauncherUtils.isDefaultLauncher)
        assertTrue(app.getSystemService(DevicePolicyManager::class.java).isLockTaskPermitted(app.packageName))

        SecurePrefs.putValue("key_reason_for_offline", "overdue")
        LockStateEndpoints.setSettings(device.id, """{"device_state":0,"device_state_reason":"admin_unlock","allow_outgoing_calls":true}""")
        SyncSettingsWorker.syncOnSameThread()
        waitUntil { !users.hasUserRestriction(UserManager.DISALLOW_ADD_USER) }
        // An admin's unlock clears the reason an offline lock gave.
        waitUntil { SecurePrefs.getString("key_reason_for_offline", "") == "" }
        assertFalse(users.hasUserRestriction(UserManager.DISALLOW_OUTGOING_CALLS))
        assertFalse(NuovoLauncherUtils.isDefaultLauncher)
    }

    @Test
    fun anOfflineCodeOnTheLockScreensPageUnlocksForGoodButOnlyWithTheDevicesOwnToken() {
        val (device, app) = serverKnownLockDevice("customer-13")
        val users = app.getSystemService(UserManager::class.java)
        LockStateEndpoints.setSettings(device.id, """{"device_state":1,"device_state_reason":"admin_lock"}""")
        SyncSettingsWorker.syncOnSameThread()
        waitUntil { users.hasUserRestriction(UserManager.DISALLOW_ADD_USER) }
        // The lock screen, which the launcher the lock started opens, shows the page the server's settings name.
        val started = { activity: Class<*> -> generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == activity.name } }
        Robolectric.buildActivity(NuovoLauncher::class.java, started(NuovoLauncher::class.java)).setup()
        val home = Robolectric.buildActivity(NuovoHomeScreen::class.java, started(NuovoHomeScreen::class.java)).setup().get()
        val engine = home.findViewById<WebAppEngine>(R.id.webAppEngine)!!
        val page = SyncSettings.getSettingsOnCallingThread()!!.homePageURL()!!
        assertTrue(page.startsWith(LocalServers.start() + "/lock/"))
        waitUntil { shadowOf(engine).lastLoadedUrl == page }

        DeviceStateController.unlockOffline("someone-else", null)
        Thread.sleep(500)
        assertTrue(SecurePrefs.getBooleanOrDefault("nu_is_locked", false))

        // The page sends the code the lender gave to its server and hands the answer to the SDK's web interface.
        val code = LockStateEndpoints.issueUnlockCode(device.id)
        val answer = (URL(page).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write(code.toByteArray()) }
            inputStream.reader().readText()
        }
        val nuovo = shadowOf(engine).getJavascriptInterface("nuovo") as WebAppJsInterface
        nuovo.unlockWithAutoLock(JsonParser.parseString(answer).asJsonObject["token"].asString, -1, code)
        assertFalse(Nuovo.instance().isLocked())
        waitUntil { home.isFinishing && !users.hasUserRestriction(UserManager.DISALLOW_ADD_USER) }
        SecurePrefs.putValue("nu_is_enrolled", true)
        // The network's return applies the stored settings again: they hold the unlock.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(NuovoLauncherUtils.isDefaultLauncher)
        // The device was offline: its next sync reports the unlock, which the server keeps.
        SyncSettingsWorker.syncOnSameThread()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, LockStateEndpoints.lockState(device.id))
        assertFalse(Nuovo.instance().isLocked())
        assertFalse(users.hasUserRestriction(UserManager.DISALLOW_ADD_USER))
    }

    @Test
    fun phaseTwoSetsTheDownloadedWallpaperTheSettingsName() {
        val (device, app) = serverKnownLockDevice("customer-8")
        val downloads = app.getSystemService(DownloadManager::class.java)
        downloads.enqueue(DownloadManager.Request(Uri.parse("http://127.0.0.1/other"))) // the system's ids start at 1
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB), "png", it) }
        val url = LockStateEndpoints.publishWallpaper("phase-two.png", png.toByteArray())
        LockStateEndpoints.setSettings(device.id, """{"phased_locking":{"lock_schedule_type":2,"lock_schedule_mode":1,"phase_one":5,"phase_two":1,"apps":[],"wallpaper":"$url"}}""")
        SyncSettingsWorker.syncOnSameThread()

        // The system's download service fetches the wallpaper and reports it complete.
        val download = NuovoDownload.findByType(NuovoDownload.Type.WALLPAPER)!!
        val request = shadowOf(shadowOf(downloads).getRequest(download.uniqueId))
        File(download.filePath!!).writeBytes(URL(request.uri.toString()).readBytes())
        request.status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download.uniqueId))
        shadowOf(Looper.getMainLooper()).idle()
        val wallpaper = { shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM) }
        assertNull(wallpaper())

        LockStateEndpoints.setSettings(device.id, """{"device_state":4,"device_state_reason":"phase_two_lock"}""")
        SyncSettingsWorker.syncOnSameThread()
        waitUntil { wallpaper() != null }
    }
}

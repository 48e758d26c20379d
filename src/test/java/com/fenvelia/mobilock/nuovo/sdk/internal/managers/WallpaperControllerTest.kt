package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import android.app.DownloadManager
import android.net.Uri
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.SyncedDevice
import testing.waitUntil

/** Phase two's wallpaper: the phase settings that the server pushes start its download ahead of the phase. */
@RunWith(RobolectricTestRunner::class)
class WallpaperControllerTest {
    @Test
    fun thePhaseSettingsWallpaperIsDownloaded() {
        val device = SyncedDevice()
        val downloads = WallpaperController.downloadManager!!
        // another app's download first: the system's download ids start at 1
        downloads.enqueue(DownloadManager.Request(Uri.parse(device.sdk.server + "/other")))
        val url = device.sdk.server + "/lock/downloads/wallpaper.png"
        device.push("nuovo.settings_changed", "settings" to
            """{"device_state":0,"phased_locking":{"lock_schedule_type":2,"lock_schedule_mode":1,"phase_two":1,"apps":[],"wallpaper":"$url"}}""")
        waitUntil { NuovoDownload.findByType(NuovoDownload.Type.WALLPAPER) != null }
        val request = shadowOf(downloads).getRequest(NuovoDownload.findByType(NuovoDownload.Type.WALLPAPER)!!.uniqueId)
        assertEquals(url, shadowOf(request).uri.toString())
    }
}

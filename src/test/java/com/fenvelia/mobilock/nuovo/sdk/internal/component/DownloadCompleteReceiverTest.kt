package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.app.Application
import android.app.DownloadManager
import android.app.admin.DevicePolicyManager
import android.content.Intent
import android.net.Uri
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.DownloadManagerHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.servers.LockContentEndpoints
import testing.SyncedDevice
import testing.waitUntil
import java.io.File
import java.net.URL

/** App updates: the update list of settings the server pushes starts a download; its completion installs it when its SHA-256 matches. */
@RunWith(AndroidJUnit4::class)
class DownloadCompleteReceiverTest {
    private val device = SyncedDevice()
    private val app = device.app as Application
    private val installer = app.packageManager.packageInstaller

    /** Plays the system's download service for the update of the package: fetches it and reports it complete. */
    private fun downloadUpdate(packageName: String, checksum: String?): NuovoDownload {
        shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setDeviceOwner(DeviceAdminHelper.adminComponent)
        // another app's download first: the system's download ids start at 1
        DownloadManagerHelper.downloadManager!!.enqueue(DownloadManager.Request(Uri.parse("http://127.0.0.1/other")))
        val entry = LockContentEndpoints.publishApk(packageName, 3, "apk of $packageName".toByteArray(), checksum)
        device.push("nuovo.settings_changed", "settings" to mapOf("app_updates" to listOf(entry)))
        val download = waitUntilValue { NuovoDownload.findByPackage(packageName) }
        val request = shadowOf(DownloadManagerHelper.downloadManager).getRequest(download.uniqueId)
        File(download.filePath!!).writeBytes(URL(shadowOf(request).uri.toString()).readBytes())
        shadowOf(request).status = DownloadManager.STATUS_SUCCESSFUL
        DownloadCompleteReceiver().onReceive(app, Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download.uniqueId))
        return download
    }

    private fun <T : Any> waitUntilValue(block: () -> T?): T {
        var value: T? = null
        waitUntil { block().also { value = it } != null }
        return value!!
    }

    private fun statuses(packageName: String) =
        LockContentEndpoints.appStatuses().filter { it["package"].asString == packageName }.map { it["status"].asString }

    @Test
    fun updateWithItsHashIsInstalledAndReported() {
        downloadUpdate("com.example.shop", null)
        waitUntil { installer.allSessions.any { it.appPackageName == "com.example.shop" } }

        NuovoPackageUpdateReceiver().onReceive(app, Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.shop")))
        waitUntil { statuses("com.example.shop").toSet() == setOf("download_started", "download_completed", "installed") }
    }

    @Test
    fun updateWithAWrongHashIsNotInstalledAndDownloadedAgain() {
        val first = downloadUpdate("com.example.bank", "0".repeat(64))
        val retry = waitUntilValue { NuovoDownload.findByPackage("com.example.bank")?.takeIf { it.downloadAttempt == 2 } }
        assertTrue(retry.uniqueId != first.uniqueId)
        assertTrue(installer.allSessions.none { it.appPackageName == "com.example.bank" })
    }
}

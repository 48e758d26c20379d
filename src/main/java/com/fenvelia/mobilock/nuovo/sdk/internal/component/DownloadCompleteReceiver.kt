/*
 * Handles the DownloadManager completion broadcast for downloads recorded as NuovoDownload.
 * onReceive matches the broadcast's download id to a stored record and keeps it in
 * currentDownload. It then queries DownloadManager for the download's status and hands that status
 * to handleStatus. handleStatus and removeDownload depend on that field being set first.
 * Successful app downloads are reported and marked processed, wallpapers go to
 * WallpaperController, and failed downloads are reported and removed.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.AppUpdateManager
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.DownloadStatusReporter
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.WallpaperController
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload

class DownloadCompleteReceiver : BroadcastReceiver() {
    private var downloadManager: DownloadManager? = null
    private var currentDownload: NuovoDownload? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        downloadManager = Nuovo.instance().context()
                .getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?

        Nuovo.instance().context()
        val action = intent!!.action!!
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == action) {
            // A missing id reads as 0, and the check below ignores it, as it does any negative id.
            val downloadReference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
            if (downloadReference > 0) {
                currentDownload = NuovoDownload.findByDownloadId(downloadReference)
                if (currentDownload != null) {
                    Bamboo.debugWithUser("NuovoDownload ID: %s", currentDownload?.uniqueId)
                    Bamboo.debugWithUser("NuovoDownload File: %s", currentDownload?.filePath)
                    val query = DownloadManager.Query()
                    query.setFilterById(downloadReference)

                    // If the query returns a null cursor, the receiver returns without touching
                    // the record.
                    val cursor: Cursor = downloadManager!!.query(query) ?: return
                    try {
                        // If no row matches, moveToFirst returns false and the getInt below
                        // throws; the catch handles that by removing the download.
                        cursor.moveToFirst()
                        val status: Int = cursor.getInt(cursor.getColumnIndex(
                                DownloadManager.COLUMN_STATUS))
                        handleStatus(downloadReference, status)
                        val path: Uri =
                                Uri.parse(cursor.getString(cursor.getColumnIndex(
                                        DownloadManager.COLUMN_LOCAL_URI)) ?: "")
                        Bamboo.debugWithUser("File path %s", path)
                    } catch (e: Exception) {
                        Bamboo.debugThrowable(e, "Exception e")
                        // Any exception from reading the cursor or from handleStatus, such as a
                        // failed report, lands here and removes the download from DownloadManager
                        // and from the stored records.
                        removeDownload(downloadReference)
                    }
                    cursor.close()
                } else {
                    Bamboo.warnWithUser("Received download complete for a unrelated download $downloadReference")
                }
            }
        }
    }

    /**
     * Pending, running and paused are only logged; only the successful and failed statuses change
     * any state. Both of those branches dereference currentDownload with !!, so it must be set
     * before this is called.
     */
    fun handleStatus(downloadReference: Long, status: Int) {
        when (status) {
            DownloadManager.STATUS_PENDING -> {
                Bamboo.debugWithUser("Status  pending")
            }
            DownloadManager.STATUS_RUNNING -> {
                Bamboo.debugWithUser("Status running")
            }
            DownloadManager.STATUS_PAUSED -> {
                Bamboo.debugWithUser("Status  paused")
            }
            DownloadManager.STATUS_SUCCESSFUL -> {
                when {
                    // Type 1 is tested before the wallpaper type, so the first matching branch
                    // wins, and a successful download of any other type is left untouched.
                    currentDownload!!.type == 1 -> {
                        Bamboo.warnWithUser("NuovoDownload Id %s %s ",
                                currentDownload?.id,
                                currentDownload?.checksum)

                        DownloadStatusReporter.sendDownloadStatusLog(packageName = currentDownload!!.packageName,
                                appVersion = currentDownload!!.versionName,
                                downloadState = DownloadStatusReporter.DownloadState.DOWNLOAD_COMPLETED)

                        AppUpdateManager.markProcessed(currentDownload!!)
                    }
                    currentDownload!!.type == NuovoDownload.Type.WALLPAPER -> {
                        WallpaperController.onWallpaperDownloaded(currentDownload)
                    }
                }
            }
            DownloadManager.STATUS_FAILED -> {
                DownloadStatusReporter.sendDownloadStatusLog(packageName = currentDownload!!.packageName,
                        appVersion = currentDownload!!.versionName,
                        downloadState = DownloadStatusReporter.DownloadState.DOWNLOAD_FAILED)
                removeDownload(downloadReference)
            }
        }
    }

    fun removeDownload(downloadReference: Long) {
        // DownloadManager.remove cancels the download and deletes its file if one exists; the
        // stored NuovoDownload record is then deleted as well.
        downloadManager!!.remove(downloadReference)
        NuovoDownload.delete(currentDownload)
    }
}

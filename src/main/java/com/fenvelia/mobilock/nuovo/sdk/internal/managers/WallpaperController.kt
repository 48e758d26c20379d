/*
 * Applies a server-supplied wallpaper only while current_device_state equals 4, and restores the
 * user's own wallpaper later. applyWallpaperSettings stores the new wallpaper_url and decides
 * whether a fresh download is needed. scheduleWallpaperUpdate then finds the WALLPAPER
 * NuovoDownload on an io thread and calls onWallpaperDownloaded, which saves the user's current
 * wallpaper once and schedules WallpaperResizeWorker with the downloaded file. resetWallpaper
 * undoes this: it re-enables wallpaper changes, clears custom_wallpaper_applied, and reapplies the
 * saved user copy or clears to the system default. Files named wallpaperName hold downloads, and
 * files named userWallpaperName hold the saved user copy.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import android.app.DownloadManager
import android.app.WallpaperManager
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.work.impl.utils.BackgroundTaskCallable
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload
import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockingSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.FileUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.WallpaperResizeWorker
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import app.policy.EnterpriseManager
import scheduling.WorkScheduler
import java.io.File

object WallpaperController {

    /**
     * Both values are resolved once, when the object is first accessed.
     */
    val context = Nuovo.INSTANCE.context()
    val downloadManager =
        Utils.getSystemService<DownloadManager>(Context.DOWNLOAD_SERVICE)

    /**
     * Returns the DownloadManager id of the request, or -1 when enqueue throws a
     * SecurityException, an IllegalArgumentException or a NullPointerException. The download is
     * hidden from the downloads UI and from notifications, and it is allowed over metered
     * networks.
     */
    fun enqueueDownload(wallpaperUrl: String?, wallpaperFilePath: File?): Long {
        val uri = Uri.parse(wallpaperUrl)
        val request = DownloadManager.Request(uri)
        request.setVisibleInDownloadsUi(false)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
        request.setAllowedOverMetered(true)
        request.setDestinationUri(Uri.fromFile(wallpaperFilePath))

        // Use DownloadManager to download this file.
        try {
            return downloadManager!!.enqueue(request)
        } catch (e: SecurityException) {
            Bamboo.d("SecurityException while wallpaper download ", e)
        } catch (e: IllegalArgumentException) {
            Bamboo.d("IllegalArgumentException while wallpaper download ", e)
        } catch (e: NullPointerException) {
            Bamboo.d("NullPointerException while wallpaper download ", e)
        }
        return -1
    }

    /**
     * Acts only when custom_wallpaper_applied is set, and clears that flag before restoring. If
     * the user copy written by saveCurrentWallpaper exists, the resize worker reapplies it;
     * otherwise WallpaperManager.clear restores the system default. Every exception is logged and
     * swallowed.
     */
    fun resetWallpaper() {
        try {
            val wasSet: Boolean =
                SecurePrefs.getBooleanOrDefault("custom_wallpaper_applied", false)

            if (wasSet) {
                // Allow change of wallpaper
                if (!EnterpriseManager.getRegisteredProvider()!!.isWallpaperChangeAllowed()) {
                    EnterpriseManager.getRegisteredProvider()!!
                        .setWallpaperAllowed(true)
                }

                SecurePrefs.putValue(
                    "custom_wallpaper_applied", false
                )

                val userWallpaperFile: File? =
                    FileUtils.getExternalFile(FileUtils.userWallpaperName + ".png")

                if (userWallpaperFile!!.exists()) {
                    startWallpaperService()
                } else {
                    WallpaperManager.getInstance(context).clear()
                }
            }
        } catch (e: Exception) {
            Bamboo.d("Exception while reset wallpaper", e)
        }
    }

    fun scheduleWallpaperUpdate() {
        // onWallpaperDownloaded repeats the state check. The callable returns true only so that
        // Single has a value to emit.
        Single.fromCallable {
            Bamboo.w("Reading local wallpaper")
            val nuovoDownload: NuovoDownload? =
                NuovoDownload.findByType(NuovoDownload.Type.WALLPAPER)
            if (nuovoDownload != null) {
                if (SecurePrefs.getInt(
                        "current_device_state",
                        0
                    ) == 4
                ) {
                    onWallpaperDownloaded(nuovoDownload)
                }
            }
            true
        }.toObservable()
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    fun startWallpaperService() {
        try {
            Bamboo.w("starting wallpaper worker")
            val userWallpaperFile: File? =
                FileUtils.getExternalFile(FileUtils.userWallpaperName + ".png")

            val userPath = userWallpaperFile!!.path
            // Unlike onWallpaperDownloaded, this passes -1 instead of a download id and true as
            // the second argument, with the saved user copy as the path.
            WallpaperResizeWorker.scheduleWork(-1, true, userPath)
        } catch (e: Exception) {
            Bamboo.d("Exception while starting wallpaper service ", e)
        }
    }

    /**
     * Returns early when the download is null, the state is not 4, the URL is empty, or the
     * download is still running. The user's wallpaper is saved only while custom_wallpaper_applied
     * is false, so a later reset restores the original. The worker is not scheduled again while
     * one named WallpaperResizeWorker is already scheduled.
     */
    fun onWallpaperDownloaded(download: NuovoDownload?) {
        if (download == null) return
        val currentState: Int =
            SecurePrefs.getInt("current_device_state", 0)

        val wallpaperUrl =
            SecurePrefs.getString("wallpaper_url", "")
        if (currentState != 4 ||
            TextUtils.isEmpty(wallpaperUrl)
        ) return

        if (DownloadManagerHelper.isRunning(
                download.uniqueId
            )
        ) return

        val wasSet =
            SecurePrefs.getBooleanOrDefault("custom_wallpaper_applied", false)
        if (!wasSet) {
            // Save current wallpaper before change it.
            saveCurrentWallpaper()
        }

        val userWallpaperFile: File? =
            FileUtils.getExternalFile(FileUtils.wallpaperName + ".png")

        val userPath = userWallpaperFile!!.path
        if (!WorkScheduler.isScheduled("WallpaperResizeWorker")) {
            try {
                Bamboo.w("starting wallpaper worker")
                WallpaperResizeWorker.scheduleWork(download.uniqueId, false, userPath)
            } catch (e: Exception) {
                Bamboo.e(e, "Exception while starting wallpaper worker ")
            }
        }
    }

    /**
     * A new URL always proceeds. For an unchanged URL, it proceeds only when the existing download
     * failed or its local file is missing; with no download record, it proceeds when the URL is
     * non-empty and the file is missing. For example, the same URL, a finished download and an
     * existing file return without any change. An exception leaves proceed false, so the method
     * returns.
     */
    fun applyWallpaperSettings(phaseLockingSettings: PhaseLockingSettings) {
        if (TextUtils.equals(
                SecurePrefs.getString(
                    "wallpaper_url",
                    ""
                ), phaseLockingSettings.getWallpaper()
            )
        ) {
            // Same wallpaper URL: continue only when the local copy has to be fetched again
            val type = NuovoDownload.Type.WALLPAPER
            val wallpaperFilePath = FileUtils
                .getExternalFile(FileUtils.wallpaperName + ".png")

            val path: String? =
                if (wallpaperFilePath != null) wallpaperFilePath.path else null

            val url: String = phaseLockingSettings.getWallpaper()!!

            var proceed = false
            try {
                val download = NuovoDownload.findByType(type)
                if (download != null) {
                    // Because && binds tighter than ||, the check reads: the download failed, or
                    // (the path is known and the file is missing).
                    if (DownloadManagerHelper.isFailed(download.uniqueId) ||
                        !TextUtils.isEmpty(path) && !FileUtils.fileExists(path)
                    ) {
                        proceed = true
                    }
                } else if (!TextUtils.isEmpty(url) && (path == null || !FileUtils.fileExists(path))) {
                    proceed = true
                }
            } catch (e: Throwable) {
                Bamboo.e(e, "Exception on shouldProceedToDownload()")
            }
            if (!proceed) {
                return
            }
        }
        // A null wallpaper is stored as an empty string.
        SecurePrefs.putValue(
            "wallpaper_url",
            phaseLockingSettings.getWallpaper() ?: ""
        )
        SecurePrefs.putValue(
            "set_wallpaper_on_trigger", true
        )
        // Downloads the stored wallpaper_url (or resets the wallpaper when it is empty).
        BackgroundTaskCallable(this, 4).call()
        scheduleWallpaperUpdate()
    }

    /**
     * Writes only when the file is absent, so the first saved copy of the user's wallpaper is
     * kept. Errors are logged and swallowed.
     */
    fun saveCurrentWallpaper() {
        try {
            val wallpaperDrawable =
                WallpaperManager.getInstance(context).drawable
            val pictureFile =
                File(context.getExternalFilesDir(null), FileUtils.userWallpaperName + ".png")

            if (!pictureFile.exists()) {
                Utils.saveDrawableAsPng(wallpaperDrawable, pictureFile)
            }
        } catch (e: java.lang.Exception) {
            Bamboo.e(e, "Exception while saving user's wallpaper")
        }
    }
}

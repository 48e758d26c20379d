/*
 * Applies a downloaded or locally stored image as the system wallpaper in background work.
 * scheduleWork packs a download id, a user-wallpaper flag and a path into input data and enqueues
 * unique work under WORK_TAG. doWork takes the path from input data when the id is -1, and
 * otherwise asks DownloadManagerHelper for the download's local path. It then loads, scales and
 * prepares a bitmap with WallpaperBitmaps. It lifts the registered provider's wallpaper block if
 * one is set, applies the image, and afterwards either re-blocks changes or deletes the stored
 * user wallpaper files. The only Result doWork returns is success.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.workers

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.DownloadManagerHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.FileUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.WallpaperBitmaps
import app.policy.EnterpriseManager
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

class WallpaperResizeWorker(
    context: Context,
    workerParams: WorkerParameters,
) : AbstractWorker(
        context,
        workerParams,
    ) {
    companion object {
        const val WORK_TAG = "WallpaperResizeWorker"

        /**
         * A download of -1 tells doWork to use the wallpaper path instead of a download lookup.
         * The empty constraints let the work run with no network requirement.
         */
        fun scheduleWork(
            download: Long,
            isUserWallpaper: Boolean,
            wallpaper: String,
        ) {
            val constraints =
                Constraints
                    .Builder()
                    .build()
            val dataBuilder =
                Data
                    .Builder()
                    .putLong("download_id", download)
                    .putBoolean("is_user_wallpaper", isUserWallpaper)
                    .putString("wallpaper", wallpaper)
            val builder =
                OneTimeWorkRequest
                    .Builder(
                        WallpaperResizeWorker::class.java,
                    ).setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        AbstractWorker.getBackoffDelay(),
                        TimeUnit.MILLISECONDS,
                    ).addTag(WORK_TAG)
                    .setConstraints(constraints)

            val workRequest =
                builder
                    .setInputData(
                        dataBuilder
                            .build(),
                    ).build()

            // REPLACE cancels a pending request, so when calls arrive quickly only the most recent
            // wallpaper is applied.
            WorkManager.getInstance().enqueueUniqueWork(
                WORK_TAG,
                ExistingWorkPolicy.REPLACE,
                workRequest,
            )
        }

        fun cancelWork() {
            try {
                WorkManager.getInstance().cancelAllWorkByTag(WORK_TAG)
            } catch (e: Exception) {
            }
        }
    }

    override fun doWork(): Result {
        var path: String? = null
        val downloadId =
            inputData.getLong(
                "download_id",
                -1L,
            )
        val isUserWallpaper: Boolean =
            inputData.getBoolean(
                "is_user_wallpaper",
                false,
            )
        Bamboo.warnWithUser("WallpaperResizeWorker doWork download %s", downloadId)

        // When the id is -1, the path comes from the "wallpaper" string, which is null if none was
        // supplied. Below API 24 a real download id yields null, and nothing is applied.
        path =
            if (downloadId == -1L) {
                inputData.getString("wallpaper")
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    DownloadManagerHelper.getLocalPath(
                        downloadId,
                    )
                } else {
                    null
                }
            }

        Bamboo.warnWithUser("WallpaperResizeWorker doWork wallpaper path %s", path)
        // A null path or a missing file skips all work and falls through to success.
        if (path != null) {
            val wallpaperFile = File(path)
            Bamboo.debugWithUser("WallpaperResizeWorker doWork wallpaperFile path %s", wallpaperFile)

            if (wallpaperFile.exists()) {
                Bamboo.debugWithUser("#@# Resizing Wallpaper Instance: %s", wallpaperFile.absolutePath)
                val absoluteWallpaperPath = wallpaperFile.absolutePath
                try {
                    Bamboo.warnWithUser("WallpaperResizeWorker processBitmap %s", absoluteWallpaperPath)
                    val wallpaperManager = WallpaperManager.getInstance(Nuovo.INSTANCE.context())
                    val bitmaps = WallpaperBitmaps()
                    // loadBitmap2 may return null. In that case only the error branch runs and the
                    // wallpaper is left unchanged.
                    val bitmap = bitmaps.loadBitmap2(absoluteWallpaperPath, wallpaperManager)
                    if (bitmap == null || bitmap.isRecycled) {
                        if (bitmap == null) {
                            Bamboo.infoWithUser("Error setting wallpaper (bitmap): $absoluteWallpaperPath")
                            Bamboo.infoWithUser("Error setting wallpaper %s", absoluteWallpaperPath)
                        }
                    } else {
                        if (!bitmap.isRecycled) {
                            var paddedWallpaper: Bitmap? = bitmap
                            // If scaling or preparing fails, paddedWallpaper keeps the last value
                            // assigned before the failure, and that value is what gets set.
                            try {
                                // The image is scaled with the "autofill" aspect. A null result
                                // from prepareBitmap keeps the scaled bitmap through the elvis
                                // operator.
                                paddedWallpaper = bitmaps.scaleToAspect(bitmap, "autofill", wallpaperManager)
                                paddedWallpaper =
                                    bitmaps.prepareBitmap(
                                        Nuovo.INSTANCE.context(),
                                        paddedWallpaper!!,
                                        wallpaperManager,
                                    ) ?: paddedWallpaper
                            } catch (t: Exception) {
                            }
                            // This records whether this run removed the block, so the IOException
                            // path re-applies only a block it removed itself.
                            var wallpaperBlockLifted = false
                            try {
                                // A null registered provider throws here. That exception is not an
                                // IOException, so it reaches the outer Throwable catch, and
                                // neither setBitmap nor recycle runs.
                                if (!EnterpriseManager.getRegisteredProvider()!!.isWallpaperChangeAllowed()) {
                                    EnterpriseManager.getRegisteredProvider()!!.setWallpaperAllowed(true)
                                    wallpaperBlockLifted = true
                                }
                                // On Nougat and later, a null visible crop uses the whole image,
                                // backup is allowed, and FLAG_SYSTEM targets only the home-screen
                                // wallpaper. Older versions use the single-argument overload.
                                if (AndroidVersion.INSTANCE.isNougatOrLater()) {
                                    wallpaperManager.setBitmap(
                                        paddedWallpaper,
                                        null,
                                        true,
                                        WallpaperManager.FLAG_SYSTEM,
                                    )
                                } else {
                                    wallpaperManager.setBitmap(paddedWallpaper)
                                }
                                // For a non-user wallpaper, success is recorded and changes are
                                // blocked again whenever they are currently allowed, even if this
                                // run did not lift the block. For a user wallpaper, files whose
                                // names contain userWallpaperName are deleted instead.
                                if (!isUserWallpaper) {
                                    SecurePrefs.putValue("custom_wallpaper_applied", true)
                                    if (EnterpriseManager.getRegisteredProvider()!!.isWallpaperChangeAllowed()) {
                                        EnterpriseManager.getRegisteredProvider()!!.setWallpaperAllowed(false)
                                    }
                                } else {
                                    FileUtils.deleteFilesContaining(FileUtils.userWallpaperName)
                                }
                            } catch (fne: IOException) {
                                // A failed setBitmap records that no custom wallpaper is applied
                                // and restores the block only if this run had lifted it.
                                SecurePrefs.putValue("custom_wallpaper_applied", false)
                                if (wallpaperBlockLifted) {
                                    EnterpriseManager.getRegisteredProvider()!!.setWallpaperAllowed(false)
                                }
                                fne.printStackTrace()
                            }
                            // The bitmap passed to setBitmap is recycled here. It must not be used
                            // after this line.
                            paddedWallpaper!!.recycle()
                            Bamboo.warnWithUser("wallpaper changed to %s with aspect %s", absoluteWallpaperPath, "autofill")
                        } else {
                            Bamboo.infoWithUser("Error setting recycled paddedWallpaper")
                            Bamboo.infoWithUser("Error setting recycled paddedWallpaper %s", absoluteWallpaperPath)
                        }
                    }
                } catch (t: Throwable) {
                    // Every Throwable raised from loading onward ends here, so doWork still
                    // returns success and WorkManager never retries.
                    Bamboo.infoThrowableWithUser(t, "Error setting wallpaper")
                }
            }
        }

        return Result.success()
    }
}

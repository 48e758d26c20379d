package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoAppUpdateModel
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload
import java.util.concurrent.Callable

/**
 * Runs one download step picked by mode. Mode 1 decides whether a fresh download is needed and
 * returns a Boolean. Mode 0 enqueues a download and returns its id, or null. Any other mode
 * returns null.
 */
internal class DownloadCallable(
        private val model: NuovoAppUpdateModel,
        private val manager: AppUpdateManager,
        private val mode: Int
) : Callable<Any?> {

    override fun call(): Any? {
        when (mode) {

            //Checking pending downloads so will return boolean as result
            1 -> {
                // Check for any existing pending downloads
                // Fetch the latest download
                var download = NuovoDownload.findByPackage(model.packageName)

                // if nothing found
                if (download == null) {
                    Bamboo.warnWithUser("Could not find pending download for %s", model.packageName)
                    // With no stored record nothing is queued, so true tells the caller to start a
                    // download.
                    return true
                }

                // let's check that version code and timestamp are both unchanged
                val noChangeInVersionCode = model.versionCode == download!!.versionCode
                // The model's updatedAt is multiplied by 1000 before it is compared with the
                // stored value. For example, 1700 becomes 1,700,000 and counts as changed only if
                // it is larger than the stored updatedAt.
                val versionTimestampChanged = model.updatedAt * 1000 > download!!.updatedAt

                // The existing record is kept only if the version code matches and the timestamp
                // is not newer. Any other case falls through to deletion.
                if (noChangeInVersionCode && !versionTimestampChanged) {
                    // Check if download has failed explicitly for some reason
                    if (!DownloadManagerHelper.isFailed(download!!.uniqueId)) {
                        val filePresent = manager.isFileDownloaded(download!!.downloadUrl!!, manager.updateDirectory)

                        // Download is currently in progress or has been completed
                        if (filePresent || DownloadManagerHelper.isRunning(download!!.uniqueId)) {
                            // Download has completed, mark it as processed
                            if (DownloadManagerHelper.isSuccessful(download!!.uniqueId)) {
                                if (!download!!.isProcessed) {
                                    // A failure to save the processed flag is swallowed, and the
                                    // result is still false.
                                    try {
                                        download!!.isProcessed = true
                                        NuovoDownload.save(download)
                                    } catch (ignore: Exception) {

                                    }

                                }
                            }

                            // false means the file is already present or still downloading, so no
                            // second download is started.
                            return false
                        }
                    }
                }

                // Remove this entry from download manager
                // Remove this entry from db
                // return true to initiate a fresh install
                Bamboo.warnWithUser("UPG: Deleting as Timestamp changed id %d", download!!.id)

                // The download manager entry is removed only for a positive uniqueId.
                if (download!!.uniqueId > 0) {
                    DownloadManagerHelper.removeDownloads(download!!.uniqueId)
                }

                // The old record is deleted before true is returned, so the fresh download saves
                // the only record for this package.
                NuovoDownload.delete(download)
                return true
            }

            /*Initiating new download, returns the download ID*/
            0 -> {

                var downloadId: Long? = null

                val packageName = model.packageName
                val versionName = model.versionName

                DownloadStatusReporter.sendDownloadStatusLog(packageName, versionName,
                        DownloadStatusReporter.DownloadState.DOWNLOAD_STARTED)

                // If enqueueing returns null, downloadId stays null and no record is saved.
                val runningDownload = DownloadManagerHelper.enqueueDownload(model.url!!, manager.updateDirectory)
                if (runningDownload != null) {
                    downloadId = runningDownload.downloadId

                    // Create a new DB entry for this download
                    val update = NuovoDownload.Builder()
                            .setDownloadId(runningDownload.downloadId) //DownloadManager Id
                            .setDownloadChecksum(model.checksum)
                            .setDownloadType(1)
                            .setDownloadPath(runningDownload.localUri?.path)
                            .setDownloadUrl(model.url)
                            .setPackageName(model.packageName)
                            .setVersionName(model.versionName)
                            .setVersionCode(model.versionCode)
                            .setDownloadLabel(model.label)
                            .setDownloadIconUrl(model.iconUrl)
                            .setDownloadUpdateAt(model.updatedAt)
                            .setDownloadDownloadAttempt(1)
                            .build()

                    // The record starts at attempt 1. retryDownload compares downloadAttempt
                    // against maxAttempts.
                    NuovoDownload.save(update)
                }
                return downloadId
            }

            else -> {
                return null
            }
        }
    }
}

/*
 * Reacts to two stages of an automatic install. Built with the owner first (mode 0), it takes a
 * Boolean auto-install flag; if true, it waits on the owner's package-name stream for this
 * download with a second instance built with the download first (mode 1). That instance takes the
 * downloaded file's path and either deletes the download or starts a checksum on the IO scheduler,
 * whose result goes to DownloadHashCheck.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import android.text.TextUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.FileUtils
import rx.functions.Action1
import rx.Observable
import rx.schedulers.Schedulers
import com.fenvelia.mobilock.nuovo.sdk.internal.TaskCallable
import app.download.verify.DownloadHashCheck
import java.io.File

class DownloadResultAction private constructor(
    private val mode: Int,
    private val owner: InstallManager,
    private val download: NuovoDownload
) : Action1<Any?> {

    // Handles the auto-install flag
    constructor(owner: InstallManager, download: NuovoDownload) : this(0, owner, download)

    // Handles the downloaded file path
    constructor(download: NuovoDownload, owner: InstallManager) : this(1, owner, download)

    override fun call(result: Any?) {
        when (mode) {
            0 -> {
                // The result must be a non-null Boolean here; anything else throws from the cast.
                if (result as Boolean) {
                    val observePackageName = owner.observePackageName(download.uniqueId)
                    // Swapping the argument order selects mode 1 for the next stage.
                    observePackageName?.subscribe(DownloadResultAction(download, owner))
                } else
                    Bamboo.warnWithUser("Auto install not enabled")
            }

            else -> {
                val path = result as String?
                if (TextUtils.isEmpty(path)) {
                    Bamboo.warnWithUser("Downloaded file path not found %s", download.packageName)
                    // Without a path there is no file to verify, so the download record is
                    // removed.
                    AppUpdateManager.deleteDownload(download)
                } else {
                    val file = File(path)
                    // TaskCallable 12 gives the file's SHA-256 checksum
                    val observePackageName = Observable.fromCallable(TaskCallable(FileUtils, file, 12)).subscribeOn(Schedulers.io())
                    observePackageName?.subscribe(DownloadHashCheck(download, owner, path!!))
                }
            }
        }
    }
}

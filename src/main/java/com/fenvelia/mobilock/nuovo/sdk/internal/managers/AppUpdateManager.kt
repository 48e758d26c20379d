/*
 * Drives app updates from a list of update models. scheduleUpdates first runs the pending-download
 * load, then handleUpdates uninstalls packages marked deleted and sends the rest through
 * processUpdate. processUpdate compares the wanted version code with the installed one through
 * VersionCheckCallable. For INSTALL or UPGRADE, DownloadCallable in mode 1 decides whether a fresh
 * download is needed, and PendingDownloadSubscriber then either starts one (DownloadCallable mode
 * 0) or installs a download already marked processed. The check and enqueue callables share one
 * single-thread scheduler, so they run one after another.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import android.content.Context
import android.text.TextUtils
import android.webkit.URLUtil
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.TaskCallable
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoAppUpdateModel
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import rx.Observable
import rx.Scheduler
import rx.Subscriber
import rx.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Class handles app update operations such as install, upgrade and remove
 */
object AppUpdateManager {

    /**
     * Read once, when the object is first used; isFileDownloaded and VersionCheckCallable both
     * reach the package manager and file system through it.
     */
    val context: Context? = Nuovo.INSTANCE.context()
    val updateDirectory = "app_updates"
    /**
     * retryDownload restarts only while downloadAttempt is below this; new records start at 1, so
     * attempts 1 and 2 retry and 3 stops.
     */
    val maxAttempts = 3
    var scheduler: Scheduler? = Schedulers.io()

    init {
        // Replaces the io() value set above with a one-thread executor, so every
        // subscribeOn(scheduler) in this object runs its work serially on that thread.
        scheduler = Schedulers.from(Executors.newFixedThreadPool(1))
    }

    fun checkDownloadPending(targetPackage: String): Observable<Boolean> {
        // The cast fixes the emitted type to Boolean; this work runs on io rather than on the
        // shared single thread.
        return Observable.fromCallable(TaskCallable(this, targetPackage, 4) as Callable<Boolean>)
                .subscribeOn(Schedulers.io())
    }

    // Uninstalls deleted apps and processes the remaining updates
    fun handleUpdates(nuovoAppsUpdates: List<NuovoAppUpdateModel>?) {
        if(nuovoAppsUpdates != null) {
            for (update in nuovoAppsUpdates) {
                if (update.isDeleted) {
                    // Packages for which Utils.isOwnPackage is true are skipped, so a deleted
                    // entry for them has no effect.
                    if(!Utils.isOwnPackage(update.packageName)) {
                        InstallManager.uninstallPackage(update.packageName, true)
                    }
                }
                else {
                    processUpdate(update)
                }
            }
        }
    }

    // Fetches the update action to be performed with the NuovoAppUpdateModel
    fun getUpdateAction(nuovoAppUpdateModel: NuovoAppUpdateModel): Observable<UpdateAction>? {
        // Throws here if packageName is null, before any Observable is built.
        val packageName = nuovoAppUpdateModel.packageName!!
        return resolveUpdateAction(packageName,nuovoAppUpdateModel.versionCode)
    }

    // Checking version of package and returns updateAction
    fun resolveUpdateAction(packageName: String, versionCode: Int): Observable<UpdateAction>? {
        // Nothing runs until subscribed; the installed version is then read on an io thread.
        return Observable.fromCallable(VersionCheckCallable(this, packageName, versionCode))
                .subscribeOn(Schedulers.io())
    }

    // Loads pending downloads
    fun loadPendingDownloads(nuovoAppsUpdates: List<NuovoAppUpdateModel>?): Observable<Any>? {
        // No scheduler is set here; scheduleUpdates adds subscribeOn(scheduler) before
        // subscribing.
        return Observable.fromCallable(TaskCallable(nuovoAppsUpdates, this, 6))
    }

    // Start downloading after deleting old download record
    fun startDownloadAfterDelete(nuovoDownload: NuovoDownload) {
        Bamboo.debugWithUser(">> startDownload AfterDeleteRecord---->" + nuovoDownload.packageName)
        DownloadStatusReporter.sendDownloadStatusLog(nuovoDownload.packageName, nuovoDownload.versionName,
                DownloadStatusReporter.DownloadState.DOWNLOAD_STARTED)
        // The emitted value is cast to Long in map, and the space check runs ten seconds after the
        // callable returns.
        Observable.fromCallable(TaskCallable(nuovoDownload, this, 5))
                .delay(10, TimeUnit.SECONDS)
                .map { downloadUniqueId -> DownloadManagerHelper.hasInsufficientSpace(downloadUniqueId as Long) }
                .subscribeOn(scheduler)
                .subscribe(LowMemorySubscriber())
    }

    fun processUpdate(newApp: NuovoAppUpdateModel ) {
        // Each update gets its own subscription, so the version checks for several updates can
        // overlap on io threads.
        val action = getUpdateAction(newApp)
        action!!.subscribe(object : Subscriber<UpdateAction>() {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable) {

            }

            override fun onNext(updateAction: UpdateAction?) {
                when (updateAction) {
                    AppUpdateManager.UpdateAction.INSTALL, AppUpdateManager.UpdateAction.UPGRADE -> checkAndDownload(newApp)
                    AppUpdateManager.UpdateAction.DOWNGRADE -> Bamboo.warnWithUser("Not taking any action on downgrade.")
                    // When the installed version already matches, any stored download record and
                    // file for the package are removed.
                    AppUpdateManager.UpdateAction.EQUAL -> deleteDownloadForPackage(newApp.packageName!!)
                    else -> {

                    }
                }
            }
        })
    }

    fun isFileDownloaded(url: String, directory: String): Boolean {
        return try {
            // An empty URL counts as not downloaded; any exception, including a null context, also
            // yields false.
            if (TextUtils.isEmpty(url))
                return false
            val externalStorageDir = context!!.getExternalFilesDir(null)
            val targetDir = File(externalStorageDir, directory)
            // The name comes only from the URL, so two URLs ending in the same file name point to
            // the same local file.
            val fileName = URLUtil.guessFileName(url, null, null)
            File(targetDir, fileName).exists()
        } catch (e: Exception) {
            false
        }

    }

    fun retryDownload(nuovoDownload: NuovoDownload) {
        if (nuovoDownload.downloadAttempt < maxAttempts)
            startDownloadAfterDelete(nuovoDownload)
    }

    fun checkAndDownload(newApp: NuovoAppUpdateModel) {
        val d = checkPendingDownload(newApp)
        // Nothing is subscribed if checkPendingDownload returns null.
        d?.subscribe(PendingDownloadSubscriber(newApp, this))
    }

    fun markProcessed(nuovoDownload: NuovoDownload) {
        // The flag is set on the object only; no save happens here before the install starts.
        nuovoDownload.isProcessed = (true)
        InstallManager.startInstall(nuovoDownload)
    }

    fun deleteDownload(nuovoDownload: NuovoDownload?) {
        // A failure while deleting the file is logged, and the download manager entry and the
        // record are still removed.
        try {
            val targetFile = nuovoDownload?.downloadedFile
            if (targetFile != null && targetFile.exists()) {
                targetFile.delete()
            }
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "file_delete_exp")
        }

        // Only positive IDs are passed to removeDownloads.
        if (nuovoDownload?.uniqueId!! > 0) {
            DownloadManagerHelper.removeDownloads(nuovoDownload.uniqueId)
        }

        NuovoDownload.delete(nuovoDownload)
        Bamboo.warnWithUser("UPG: deleteDownloadRecord id %d", if (nuovoDownload != null) nuovoDownload.id else -1L)
    }

    fun deleteDownloadForPackage(targetPackage: String): Boolean {
        val nuovoDownload = NuovoDownload.findByPackage(targetPackage)
        if (nuovoDownload != null) {
            deleteDownload(nuovoDownload)
            return true
        }
        return false
    }

    /**
     * The lock covers only building the subscription; the load and handleUpdates run later on the
     * scheduler thread.
     */
    @Synchronized
    fun scheduleUpdates(nuovoAppsUpdates: List<NuovoAppUpdateModel>?) {
        if(nuovoAppsUpdates != null) {
            val downloadsPendingLoaded = loadPendingDownloads(nuovoAppsUpdates)
            downloadsPendingLoaded?.unsubscribeOn(Schedulers.io())?.subscribeOn(scheduler)?.subscribe(object : Subscriber<Any>() {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {

                }

                override fun onNext(loaded: Any?) {
                    // Runs once for each value the load emits, so updates are handled only after
                    // pending downloads are loaded.
                    handleUpdates(nuovoAppsUpdates)
                }
            })
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun checkPendingDownload(newApp: NuovoAppUpdateModel): Observable<Boolean>? {
        // Mode 1 returns true when no record exists, or the stored one differs in version or
        // timestamp, has failed, or has neither a file nor a running download; it returns false
        // when a matching download is running or its file is present.
        return Observable.fromCallable(DownloadCallable(newApp, this, 1) as Callable<Boolean>)
                .subscribeOn(scheduler)
    }

    enum class UpdateAction {
        INSTALL, UPGRADE, DOWNGRADE, EQUAL
    }

    class PendingDownloadSubscriber(val model: NuovoAppUpdateModel, val manager: AppUpdateManager) : Subscriber<Boolean>() {
        override fun onCompleted() {

        }

        override fun onError(e: Throwable) {

        }

        override fun onNext(downloadPending: Boolean?) {
            Bamboo.warnWithUser("Download pending ? %s for %s", downloadPending, model.packageName)
            // A null result is treated like false.
            if (downloadPending == true) {
                /* start downloading */
                manager.startDownload(model)
            } else {
                /* Downloads already in progress or downloaded */
                val nuovoDownload = NuovoDownload.findByPackage(model.packageName)
                // A missing or unprocessed record does nothing here, because a false result means
                // the download is still running or its file is already present.
                if (nuovoDownload != null && nuovoDownload!!.isProcessed) {
                    InstallManager.startInstall(nuovoDownload)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun startDownload(newApp: NuovoAppUpdateModel) {
        Bamboo.warnWithUser("Staring download manager %s", newApp.packageName)
        // Mode 0 logs the start, enqueues the URL, saves a record with attempt 1 and returns the
        // download ID, or null when nothing was enqueued; a null ID fails the !! in map, so no
        // space check runs.
        Observable.fromCallable(DownloadCallable(newApp, this, 0) as Callable<Long?>)
                .delay(10, TimeUnit.SECONDS)
                .map { downloadUniqueId -> DownloadManagerHelper.hasInsufficientSpace(downloadUniqueId!!) }
                .subscribeOn(scheduler)
                .subscribe(StorageSpaceSubscriber())
    }

    class StorageSpaceSubscriber : Subscriber<Boolean>() {
        override fun onCompleted() {

        }

        override fun onError(e: Throwable) {

        }

        override fun onNext(noSpace: Boolean?) {
            // Null is treated as enough space.
            if (noSpace == true) {
                Bamboo.warnWithUser("Failed to download due to insufficient space of storage")
            }
        }
    }

    class LowMemorySubscriber : Subscriber<Boolean>() {
        override fun onCompleted() {

        }

        override fun onError(e: Throwable) {

        }

        override fun onNext(noSpace: Boolean?) {
            // Null is treated as enough space.
            if (noSpace == true) {
                Bamboo.warnWithUser("Failed to downloads due to low memory")
            }
        }
    }
}

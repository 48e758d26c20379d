/*
 * Reacts to the outcome of a download, install or update for one NuovoDownload, choosing its
 * action by the integer kind. In call, kind 0 retries the download, kind 2 treats the emitted
 * value as an update result, and every other kind treats it as an install result. A failure in
 * either result path asks AppUpdateManager.checkDownloadPending about the package, and onError
 * does the same for errors.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload
import rx.functions.Action1

/**
 * Handles either the success or the failure of a package install or update.
 */
class DownloadResultHandler constructor(
    val download: NuovoDownload,
    kind: Int
) : Action1<Any?> {

    val kind: Int

    init {
        this.kind = kind
    }

    override fun call(`object`: Any?) {
        // Kind 0 ignores the emitted value and never logs. onError has no kind 0 branch, so an
        // error with that kind is logged as an install failure.
        when (this.kind) {
            0 -> {
                AppUpdateManager.retryDownload(download)
                return
            }
            2 -> {
                val result: Boolean
                // A null value counts as failure, since TRUE.equals(null) is false. A non-Boolean
                // value throws ClassCastException.
                result = java.lang.Boolean.TRUE.equals(`object` as Boolean?)
                if (result) {
                    Bamboo.info("Update successful for package %s", download.packageName)
                } else {
                    Bamboo.info("Update failed for package %s", download.packageName)
                    // packageName!! throws if the download has no package name.
                    AppUpdateManager.checkDownloadPending(download.packageName!!)
                }
                return
            }
            else -> {
                val result: Boolean

                result = java.lang.Boolean.TRUE.equals(`object` as Boolean?)
                if (result) {
                    Bamboo.info("Install successful for package %s", download.packageName)
                } else {
                    Bamboo.info("Install failed for package %s", download.packageName)
                    AppUpdateManager.checkDownloadPending(download.packageName!!)
                }
                return
            }
        }
    }

    /**
     * This error path always returns false. kind 2 logs an update failure and any other kind logs
     * an install failure. The argument must be a Throwable or the cast throws.
     */
    fun onError(`object`: Any?): Boolean? {
        when (this.kind) {
            2 -> {
                val throwable = `object` as Throwable

                val result: Boolean

                result = false

                Bamboo.info("Update failed for package %s", download.packageName)
                AppUpdateManager.checkDownloadPending(download.packageName!!)
                return result
            }
            else -> {
                val throwable = `object` as Throwable

                val result: Boolean

                result = false

                Bamboo.info("Install failed for package %s", download.packageName)
                AppUpdateManager.checkDownloadPending(download.packageName!!)
                return result
            }
        }
    }
}

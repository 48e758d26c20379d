/*
 * Reports one download or install state for an app package. It builds a single acknowledgement
 * record stamped with the current time in milliseconds and wraps it in a main model. That model is
 * handed to a BackgroundTaskCallable run on the RxJava io scheduler. The method returns at once,
 * and the subscription ignores both the result and any error.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import java.util.concurrent.Callable
import androidx.work.impl.utils.BackgroundTaskCallable
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DownloadingAcknowledgementMainModel
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DownloadingAcknowledgementModel
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

object DownloadStatusReporter {

    fun sendDownloadStatusLog(packageName: String?, appVersion: String?, downloadState: DownloadState) {
        Bamboo.warnWithUser(">>sendDownloadStatusLog---->" + downloadState.getDownloadStatus())

        val reportingAck = ArrayList<DownloadingAcknowledgementModel>()

        val record = DownloadingAcknowledgementModel()
        record.setPackageName(packageName)
        record.setVersion(appVersion)
        record.setDateTime(System.currentTimeMillis())
        record.setStatus(downloadState.getDownloadStatus())

        reportingAck.add(record)

        if (!reportingAck.isEmpty()) {
            Bamboo.warnWithUser(">>sendDownloadStatusLog calling api")
            val result = DownloadingAcknowledgementMainModel()
            result.setModels(reportingAck)

            // Single.fromCallable defers the work until subscribe, and subscribeOn moves it to an
            // io thread, so the caller is never blocked by the network call.
            Single.fromCallable(BackgroundTaskCallable(result, 3) as Callable<Any>)
                .subscribeOn(Schedulers.io())
                .toObservable()
                .subscribe()

        }
    }

    /**
     * wireName is the status string written into each record; DOWNLOAD_INSTALLED sends
     * "installed", not a name derived from the constant.
     */
    enum class DownloadState(val wireName: String) {
        DOWNLOAD_STARTED("download_started"),
        DOWNLOAD_COMPLETED("download_completed"),
        DOWNLOAD_FAILED("download_failed"),
        DOWNLOAD_INSTALLED("installed"),
        PROMPTED_FOR_INSTALL("prompted_for_install");

        /**
         * The JVM sees this method as getDownloadStatus1, while Kotlin callers use
         * getDownloadStatus.
         */
        @JvmName("getDownloadStatus1")
        fun getDownloadStatus(): String? {
            return wireName
        }
    }
}

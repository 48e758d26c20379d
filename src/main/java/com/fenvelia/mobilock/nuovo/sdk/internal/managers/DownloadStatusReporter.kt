package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DownloadingAcknowledgementMainModel
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DownloadingAcknowledgementModel
import io.reactivex.rxjava3.core.n0_2
import io.reactivex.rxjava3.schedulers.b_2

enum class DownloadStatusReporter {
    INSTANCE;

    fun sendDownloadStatusLog(command: String?, key: String?, downloadState: DownloadState) {
        Bamboo.warnWithUser(">>sendDownloadStatusLog---->" + downloadState.getDownloadStatus())

        val reportingAck = ArrayList<DownloadingAcknowledgementModel>()

        val record = DownloadingAcknowledgementModel()
        // The command is stored as the package name and the key as the version.
        record.setPackageName(command)
        record.setVersion(key)
        // Timestamp in epoch milliseconds at report time.
        record.setDateTime(System.currentTimeMillis())
        record.setStatus(downloadState.getDownloadStatus())

        reportingAck.add(record)

        // The list always holds exactly the one record built above.
        if (!reportingAck.isEmpty()) {
            Bamboo.warnWithUser(">>sendDownloadStatusLog calling api")
            val result = DownloadingAcknowledgementMainModel()
            result.setModels(reportingAck)

            n0_2.D0(SendDownloadStatusRXTask(result))
                .O1(b_2.e())
                .k1()
                .R1()

        }
    }

    /**
     * wireName is the status text that gets reported; changing it changes what is sent, while
     * renaming a constant does not. DOWNLOAD_INSTALLED sends "installed".
     */
    enum class DownloadState(val wireName: String) {
        DOWNLOAD_STARTED("download_started"),
        DOWNLOAD_COMPLETED("download_completed"),
        DOWNLOAD_FAILED("download_failed"),
        DOWNLOAD_INSTALLED("installed"),
        PROMPTED_FOR_INSTALL("prompted_for_install");

        @JvmName("getDownloadStatus1")
        fun getDownloadStatus(): String? {
            return wireName
        }
    }
}

/*
 * Fetches lock screen settings from the server in a background WorkManager job and hands the raw
 * response text to SyncSettings. Callers go through the companion object. scheduleDelayedSync
 * waits 15 seconds on RxTaskRunner, then SettingsSyncTask enqueues a one-time request that needs a
 * connected network and carries TAG. Because every request carries TAG, cancelSync can drop all
 * pending or running requests at once. Failed responses and exceptions are turned into a Result by
 * resolveResult from AbstractWorker.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.workers

import android.content.Context
import androidx.annotation.NonNull
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver
import java.util.concurrent.TimeUnit

/**
 * Worker that fetches the lock screen settings from the server and stores them.
 */
class LockScreenSettingsWorker(context: Context, workerParams: WorkerParameters) : AbstractWorker(context, workerParams) {

    companion object {
        const val TAG = "LockScreenSettingsWorker"

        private class SettingsSyncTask : SafeCompletableObserver() {
            override fun run() {
                try {
                    val constraints = Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()

                    val workRequest = OneTimeWorkRequest.Builder(LockScreenSettingsWorker::class.java)
                            .setConstraints(constraints)
                            .addTag(TAG)
                            .build()

                    // The unique name ends with the current time in milliseconds, so each call
                    // enqueues a separate request and KEEP only matters for two calls in the same
                    // millisecond; cancelSync relies on TAG rather than the name.
                    WorkManager.getInstance(Nuovo.INSTANCE.context())
                            .enqueueUniqueWork("LockScreenSettingsWorker" + System.currentTimeMillis(),
                                    ExistingWorkPolicy.KEEP, workRequest)
                } catch (e: Exception) {
                    Bamboo.warnWithUser("Exception while scheduling a one-off sync %s", e)
                }
            }
        }

        fun cancelSync() {
            try {
                WorkManager.getInstance(Nuovo.INSTANCE.context())
                        .cancelAllWorkByTag(TAG)
            } catch (ignore: Exception) {
            }
        }

        fun scheduleDelayedSync() {
            RxTaskRunner.runAfterDelay(15, TimeUnit.SECONDS, SettingsSyncTask())
        }
    }

    @NonNull
    override fun doWork(): Result {
        Bamboo.warnWithUser("Fetching Lock screen settings to Server")
        val nuovo = Nuovo.instance() as NuovoInternal
        val resp = nuovo.api().syncLockScreenSettings()

        var result: Result
        try {
            val response = resp!!.execute()
            if (response.isSuccessful) {
                val body = response.body()
                // The body is read as one string and stored as is; a successful response with no
                // body makes body!! throw, which is handled by the catch below.
                val responseBody = body!!.string()
                SyncSettings.setLockScreenSettings(responseBody)
                result = Result.success()
            } else {
                Bamboo.warnWithUser("Error in LSS %s", response.code())
                result = resolveResult(runAttemptCount, response.code(), null)
            }
        } catch (e: Exception) {
            Bamboo.warnWithUser("Exception in LSS %s", e)
            // -1 is passed as the code when the request threw before any HTTP status was
            // available, including when resp is null.
            result = resolveResult(runAttemptCount, -1, e)
        }

        return result
    }
}

/*
 * Re-evaluates enrollment in one-time background work that runs about 30 minutes after scheduling.
 * scheduleHouseKeeping enqueues the request under the unique name WORK_TAG with no constraints,
 * exponential backoff and REPLACE. Because of REPLACE, each call cancels the pending request and
 * restarts the 30-minute wait. doWork calls evaluateEnrollment(false) only when DeviceAuth has a
 * token and returns success either way.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.workers.onetime

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.NuovoController
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.AbstractWorker
import java.util.concurrent.TimeUnit

class HouseKeepWorker(
    context: Context,
    workerParams: WorkerParameters,
) : AbstractWorker(context, workerParams) {
    companion object {
        const val WORK_TAG = "HouseKeepWorker"

        fun scheduleHouseKeeping() {
            val constraints =
                Constraints
                    .Builder()
                    .build()

            val workRequest =
                OneTimeWorkRequest
                    .Builder(HouseKeepWorker::class.java)
                    .setConstraints(constraints)
                    .setInitialDelay(30, TimeUnit.MINUTES)
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        AbstractWorker.getBackoffDelay(),
                        TimeUnit.MILLISECONDS,
                    ).build()

            WorkManager
                .getInstance(Nuovo.INSTANCE.context())
                .enqueueUniqueWork(
                    WORK_TAG,
                    ExistingWorkPolicy.REPLACE,
                    workRequest,
                )
        }
    }

    override fun doWork(): Result {
        // Without a token nothing runs and success prevents a retry. An exception thrown by
        // evaluateEnrollment is not caught here, and WorkManager treats it as a failure.
        if (DeviceAuth.hasToken()) {
            NuovoController.evaluateEnrollment(false)
        }
        return Result.success()
    }
}

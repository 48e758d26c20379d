/*
 * Asks the backend whether a wipe action is confirmed for this device's Android ID and resets the
 * device through ResetController when it is. scheduleAppDeletion enqueues a one-time request that
 * needs a connected network. It returns early when WorkScheduler reports WORK_TAG as scheduled,
 * and it uses KEEP, so an existing unique request is never replaced. In doWork, unsuccessful HTTP
 * responses pass their status code to resolveResult, and exceptions pass -1.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.workers.onetime

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.ResetController
import com.fenvelia.mobilock.nuovo.sdk.internal.models.WipeActionConfirmResponse
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.AbstractWorker
import retrofit2.Call
import retrofit2.Response
import scheduling.WorkScheduler

class DeleteAppJobWorker(
    context: Context,
    workerParams: WorkerParameters,
) : AbstractWorker(
        context,
        workerParams,
    ) {
    companion object {
        const val WORK_TAG = "DeleteAppJobWorker"

        fun scheduleAppDeletion() {
            try {
                val constraints =
                    Constraints
                        .Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()

                val workRequest =
                    OneTimeWorkRequest
                        .Builder(DeleteAppJobWorker::class.java)
                        .setConstraints(constraints)
                        .build()

                // The request built above is discarded when work is already scheduled, so repeated
                // calls do not stack. KEEP guards the same case at the WorkManager level.
                if (WorkScheduler.isScheduled(WORK_TAG)) {
                    Bamboo.warnWithUser("Work already scheduled, waiting for it to finish")
                    return
                }

                Bamboo.warnWithUser("Scheduling a One Time DeleteAppJobWorker Worker")
                WorkManager
                    .getInstance(Nuovo.INSTANCE.context())
                    .enqueueUniqueWork(
                        WORK_TAG,
                        ExistingWorkPolicy.KEEP,
                        workRequest,
                    )
            } catch (e: Exception) {
                Bamboo.warnWithUser("Exception while scheduling a one-off DeleteAppJob %s", e)
            }
        }
    }

    override fun doWork(): Result {
        // A null call leaves response null and actionConfirmed false, so doWork returns success
        // without a reset.
        val call: Call<WipeActionConfirmResponse>? =
            (Nuovo.instance() as NuovoInternal)
                .api()
                .confirmAction(Utils.getAndroidIdFromContext(Nuovo.INSTANCE.context()))
        return try {
            val response: Response<WipeActionConfirmResponse>? = call?.execute()
            var actionConfirmed = false
            if (response != null) {
                if (response.isSuccessful) {
                    // A missing body or a false flag both count as not confirmed.
                    actionConfirmed = response.body()?.isActionConfirmed == true
                } else {
                    return resolveResult(runAttemptCount, response.code(), null)
                }
            }
            if (actionConfirmed) {
                ResetController.resetDevice()
            }
            Result.success()
        } catch (e: Exception) {
            // This also catches exceptions thrown by execute or by resetDevice, and reports them
            // with status -1.
            return resolveResult(runAttemptCount, -1, e)
        }
    }
}

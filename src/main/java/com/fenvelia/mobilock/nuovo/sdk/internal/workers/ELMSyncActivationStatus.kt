/*
 * Reports enterprise license activation status to the server, keyed by the device's Android ID, as
 * a one-time job. enqueue sets exponential backoff from AbstractWorker's base delay. doWork passes
 * any code other than success, or -1 with the exception, to resolveResult, whose rules decide
 * whether the job is retried.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.workers

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoEnterpriseActivationRequest
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import java.util.concurrent.TimeUnit

class ELMSyncActivationStatus(context: Context, workerParams: WorkerParameters)
    : AbstractWorker(context, workerParams) {

    override fun doWork(): Result {
        return try {
            Bamboo.warnWithUser("NuovoEnterpriseActivationStatusSyncJob called")
            val request = (Nuovo.instance() as NuovoInternal).api()
                    .syncELMActivationStatus(Utils.getAndroidId(), NuovoEnterpriseActivationRequest())
            val response = request!!.execute()
            if (response.isSuccessful()) {
                Result.success()
            } else {
                resolveResult(runAttemptCount, response.code(), null)
            }
        } catch (e: java.lang.Exception) {
            resolveResult(runAttemptCount, -1, e)
        }
    }

    companion object {
        fun enqueue() {
            // Empty constraints let the job start without a network; a failed call then goes
            // through resolveResult and the exponential backoff set below.
            val constraints = Constraints.Builder().build()

            val request: OneTimeWorkRequest = OneTimeWorkRequest.Builder(ELMSyncActivationStatus::class.java)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, AbstractWorker.getBackoffDelay(), TimeUnit.MILLISECONDS)
                    .addTag("ELMSyncActivationStatus")
                    .setConstraints(constraints)
                    .build()

            WorkManager.getInstance(Nuovo.INSTANCE.context()).enqueue(request)
        }
    }

}

/*
 * Fetches device properties from the server in a one-time job and saves them when the response
 * carries a body. schedule enqueues the job with tag TAG and a connected-network constraint, and
 * cancel removes every job carrying that tag; doWork calls cancel itself when the server answers
 * 401. Codes other than success, and exceptions, go to resolveResult from AbstractWorker.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceProperties
import retrofit2.Call
import retrofit2.Response

class DevicePropertiesWorker(context: Context, workerParams: WorkerParameters) :
    AbstractWorker(context, workerParams) {

    override fun doWork(): Result {
        Bamboo.warnWithUser("DevicePropertiesWorker executed")

        val request: Call<DeviceProperties>? = (Nuovo.instance() as NuovoInternal).api().getDeviceProperties()

        return try {
            val response: Response<DeviceProperties> = request!!.execute()

            if (response.isSuccessful) {
                val deviceProperties = response.body()
                Bamboo.warnWithUser("DevicePropertiesWorker api call success")

                // A successful response with an empty body still returns success, so the job is
                // not retried; only the save is skipped.
                if (deviceProperties != null) {
                    Bamboo.warnWithUser("DevicePropertiesWorker found device properties")
                    DeviceProperties.save(deviceProperties)
                } else {
                    Bamboo.warnWithUser("DevicePropertiesWorker not found device properties")
                }

                Result.success()
            } else {
                Bamboo.warnWithUser("DevicePropertiesWorker failed with code - %s", response.code())
                // On 401 every job tagged TAG is cancelled, this one among them, and resolveResult
                // still picks the result for this run.
                if (response.code() == 401) {
                    cancel()
                }
                resolveResult(runAttemptCount, response.code(), null)
            }
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "DevicePropertiesWorker failed with exception")
            resolveResult(runAttemptCount, -1, e)
        }
    }

    companion object {
        const val TAG = "DevicePropertiesWorker"

        /**
         * Any exception from WorkManager is swallowed, so callers get no sign that cancelling
         * failed.
         */
        fun cancel() {
            try {
                WorkManager
                        .getInstance(Nuovo.INSTANCE.context())
                        .cancelAllWorkByTag(TAG)
            } catch (e: Exception) {
            }
        }

        /**
         * No backoff criteria are set, so retries use WorkManager's default backoff; an exception
         * while scheduling is only logged.
         */
        fun schedule() {
            try {
                Bamboo.warnWithUser("Scheduling a One Time DevicePropertiesWorker")
                val constraints = Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                val workRequest = OneTimeWorkRequest.Builder(DevicePropertiesWorker::class.java)
                        .setConstraints(constraints)
                        .addTag(TAG)
                        .build()
                WorkManager.getInstance(Nuovo.INSTANCE.context())
                        .enqueue(workRequest)
            } catch (e: Exception) {
                Bamboo.warnWithUser("Exception while scheduling a One Time DevicePropertiesWorker %s", e)
            }
        }
    }

}

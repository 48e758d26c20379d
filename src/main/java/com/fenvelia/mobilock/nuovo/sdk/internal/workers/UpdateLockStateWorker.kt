/*
 * Reports a lock state and reason to the server's updateLockState endpoint, keyed by this device's
 * Android ID. scheduleUpdate passes the values through the work request's input data, not
 * SecurePrefs. It queues the job under a single unique name, so only the latest pending report is
 * kept. The outcome is written to the same "key_sync_sim_swap_lock_status" flag that
 * SyncSettingsWorker sets.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoLockStateModel
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoLockStateRequest
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * Both arguments are forced non-null with !!, so a null context or parameters throws here.
 */
class UpdateLockStateWorker(context: Context?, parameters: WorkerParameters?) : AbstractWorker(context!!, parameters!!) {

    override fun doWork(): Result {
        Bamboo.warnWithUser("simstate : sync a lock state to Server")

        // Missing input gives a null reason and a state of -1. The request is sent with those
        // values anyway, with no emptiness check like the one in SyncSettingsWorker.
        val reason = inputData.getString(KEY_REASON)
        val currentLockState = inputData.getInt(KEY_LOCK_STATE, -1)

        val request = NuovoLockStateRequest(NuovoLockStateModel(currentLockState, reason))

        var call: Call<ResponseBody>? = (Nuovo.instance() as NuovoInternal).api.updateLockState(Utils.getAndroidIdFromContext(Nuovo.INSTANCE.context()), request)

        return try {
            val response = call!!.execute()

            if (response.isSuccessful) {
                Bamboo.warnWithUser("simstate : UpdateLockStateWorker sync success")

                // Success sets the flag to true and ends the job with no retry.
                SecurePrefs.putValue("key_sync_sim_swap_lock_status", true)

                Result.success()
            } else {
                Bamboo.warnWithUser("simstate : UpdateLockStateWorker sync failed")

                // A non-2xx status sets the flag to false before resolveResult decides whether to
                // retry.
                SecurePrefs.putValue("key_sync_sim_swap_lock_status", false)

                resolveResult(runAttemptCount, response.code(), null)
            }
        } catch (e: Exception) {
            // An exception leaves the flag unchanged and logs nothing. -1 stands in for the
            // missing HTTP status.
            resolveResult(runAttemptCount, -1, e)
        }
    }

    companion object {
        const val TAG = "UpdateLockStateWorker"

        private const val KEY_REASON = "key_reason"
        private const val KEY_LOCK_STATE = "key_lock_state"

        @JvmStatic
        fun cancelAll() {
            try {
                // Cancels by unique name, which matches the TAG that scheduleUpdate uses.
                WorkManager.getInstance(Nuovo.INSTANCE.context()).cancelUniqueWork(TAG)
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun scheduleUpdate(currentLockState: Int, reason: String?) {
            try {
                Bamboo.warnWithUser("simstate : Scheduling a One Time UpdateLockStateWorker")

                val constraints = Constraints.Builder()

                constraints.setRequiredNetworkType(NetworkType.CONNECTED)

                val inputData = Data.Builder()
                        .putInt(KEY_LOCK_STATE, currentLockState)
                        .putString(KEY_REASON, reason)
                        .build()

                val lockStateWorkRequest = OneTimeWorkRequest
                        .Builder(UpdateLockStateWorker::class.java)
                        .setConstraints(constraints.build())
                        .setInputData(inputData)
                        .build()

                // REPLACE cancels any earlier pending or running report. For example, if states 1
                // and then 2 are queued while offline, only state 2 is sent once the network
                // returns.
                WorkManager.getInstance(Nuovo.INSTANCE.context())
                        .enqueueUniqueWork(
                                TAG,
                                ExistingWorkPolicy.REPLACE,
                                lockStateWorkRequest
                        )
            } catch (e: Exception) {
                Bamboo.warnWithUser("simstate : Exception while scheduling a UpdateLockStateWorker %s", e)
            }
        }
    }
}

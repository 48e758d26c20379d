/*
 * Sends a settings sync to the server and stores the settings that come back. The sync runs either
 * as a WorkManager job through doWork or directly on the caller's thread through syncOnSameThread.
 * scheduleOneTimeWithReason can store a lock state and reason in SecurePrefs. Any sync that finds
 * both of them set attaches them to the request, clears them after a successful response, and
 * records in "key_sync_sim_swap_lock_status" whether the report got through. Jobs queued with
 * ignore_response only report and save: they skip applying the settings, the success event and the
 * widget update.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.workers

import android.content.Context
import android.text.TextUtils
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
import com.fenvelia.mobilock.nuovo.sdk.internal.component.RefreshWidgetProvider
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.DeviceStateController
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.SyncSettingsManager
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoLockStateModel
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoLockStateRequest
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver
import app.policy.EnterpriseManager
import api.result.SyncSuccess
import retrofit2.Call
import java.util.concurrent.TimeUnit

class SyncSettingsWorker(context: Context, workerParams: WorkerParameters) :
    AbstractWorker(context, workerParams) {

    /**
     * Runs on WorkManager's background thread. preparePolicies is called before anything is read
     * or sent, and the returned Result comes from either the success branch or resolveResult.
     */
    override fun doWork(): Result {
        Bamboo.warnWithUser("Sending a Sync to Server")

        EnterpriseManager.preparePolicies()

        var call: Call<SyncSettings>?

        val currentLockState = SecurePrefs.getInt(KEY_LOCK_STATE, -1)
        // Both values are read once, here. The later checks and clearSentLockState compare against
        // this snapshot rather than reading SecurePrefs again.
        val reason = SecurePrefs.getString(KEY_REASON, "")
        // Set when the sync was scheduled only to report a lock state
        val ignoreResponse = inputData.getBoolean("ignore_response", false)

        // A lock state is attached only when the stored int is not -1 and the reason is non-empty.
        // For example, state 2 with an empty reason sends the plain sync and leaves both prefs as
        // they were.
        call = if (currentLockState != -1 && !TextUtils.isEmpty(reason)) {
            val request = NuovoLockStateRequest(NuovoLockStateModel(currentLockState, reason))
            (Nuovo.instance() as NuovoInternal).api.syncSettings(request)
        } else {
            (Nuovo.instance() as NuovoInternal).api.syncSettings()
        }

        return try {
            // execute blocks this thread until the server answers. Network and conversion errors
            // are thrown and handled by the catch below.
            val response = call!!.execute()

            if (response.isSuccessful) {
                var syncSettings = response.body()

                // When the body is null, prepareSyncSettings and save are skipped.
                // applySyncSettings further down still receives the null.
                if (syncSettings != null) {
                    syncSettings = SyncSettingsManager.prepareSyncSettings(syncSettings)

                    SyncSettings.save(syncSettings)
                }

                // The same condition as when the request was built, so only a run that actually
                // sent a lock state clears it or sets the flag.
                if (currentLockState != -1 && !TextUtils.isEmpty(reason)) {
                    Bamboo.warnWithUser("Clearing stored state and reason")

                    SecurePrefs.putValue("key_sync_sim_swap_lock_status", true)

                    clearSentLockState(currentLockState, reason)
                }

                // Jobs queued by scheduleOneTimeWithReason carry ignore_response = true. Those
                // jobs skip the event, applySyncSettings, the widget update and prepareLock.
                if (!ignoreResponse) {
                    DeviceStateController.onEventMainThread(SyncSuccess(response))
                    SyncSettingsManager.applySyncSettings(syncSettings)
                    RefreshWidgetProvider.showRefreshResult(true)
                    EnterpriseManager.prepareLock()
                }

                // Runs after every successful response, whether or not the response was applied.
                LockScreenSettingsWorker.scheduleDelayedSync()

                Result.success()
            } else {
                // Reached for any non-2xx status. The widget is told the refresh failed, and
                // prepareLock still runs.
                Bamboo.warnWithUser("Error in SS %s", response.code())

                if (currentLockState != -1 && !TextUtils.isEmpty(reason)) {
                    SecurePrefs.putValue("key_sync_sim_swap_lock_status", false)
                }

                RefreshWidgetProvider.showRefreshResult(false)

                EnterpriseManager.prepareLock()

                // Passes the attempt count and the HTTP status to resolveResult, which picks
                // success, failure or retry for this job.
                resolveResult(runAttemptCount, response.code(), null)
            }
        } catch (e: Exception) {
            Bamboo.warnWithUser("Exception in SS %s", e)

            if (currentLockState != -1 && !TextUtils.isEmpty(reason)) {
                SecurePrefs.putValue("key_sync_sim_swap_lock_status", false)
            }

            RefreshWidgetProvider.showRefreshResult(false)

            EnterpriseManager.prepareLock()

            // -1 takes the place of an HTTP status because no response arrived. The exception is
            // passed along with it.
            resolveResult(runAttemptCount, -1, e)
        }
    }

    companion object {
        const val TAG = "SyncSettingsWorker"

        private const val KEY_REASON = "key_reason"
        /**
         * Written by scheduleOneTimeWithReason together with KEY_REASON, but neither sync path
         * ever clears it.
         */
        const val KEY_REASON_FOR_OFFLINE = "key_reason_for_offline"
        private const val KEY_LOCK_STATE = "key_lock_state"

        // Clears the stored state and reason that this sync sent, unless a newer one replaced them meanwhile.
        private fun clearSentLockState(currentLockState: Int, reason: String?) {
            // Prevents losing a report that was queued while this sync was in flight. Example: the
            // sync sent state 1 with "a", and meanwhile state 2 with "b" was stored. The check
            // fails, so 2 with "b" stays for the next sync.
            if (SecurePrefs.getInt(KEY_LOCK_STATE, -1) == currentLockState &&
                SecurePrefs.getString(KEY_REASON, "") == reason) {
                SecurePrefs.putValue(KEY_LOCK_STATE, -1)
                SecurePrefs.putValue(KEY_REASON, "")
            }
        }

        @JvmStatic
        fun cancelAll() {
            try {
                // WorkManager tags every request with the worker's class name by default, so this
                // cancels every queued SyncSettingsWorker job. Errors are swallowed.
                WorkManager.getInstance(Nuovo.INSTANCE.context()).cancelAllWorkByTag(SyncSettingsWorker::class.java.name)
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun scheduleOneTimeWithReason(currentLockState: Int, reason: String?) {
            try {
                Bamboo.warnWithUser("Scheduling a One Time SyncSettings Worker with Reason")

                // The state and reason go into SecurePrefs, not the input data, so they are sent
                // by whichever sync runs next. A second call before that sync overwrites the
                // first.
                SecurePrefs.putValue(KEY_LOCK_STATE, currentLockState)
                SecurePrefs.putValue(KEY_REASON, reason)
                SecurePrefs.putValue(KEY_REASON_FOR_OFFLINE, reason)

                val constraints =
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

                // Marks this job as report-only, so doWork saves the response but does not apply
                // it.
                val inputData = Data.Builder().putBoolean("ignore_response", true).build()

                val syncSettingsWorkRequest = OneTimeWorkRequest
                    .Builder(SyncSettingsWorker::class.java)
                    .setConstraints(constraints)
                    .setInputData(inputData)
                    .build()

                // Appending the current millis makes each name unique, so KEEP normally finds no
                // existing job and every call queues its own run. Two calls in the same
                // millisecond share a name, and the second is dropped.
                WorkManager.getInstance(Nuovo.INSTANCE.context())
                    .enqueueUniqueWork(
                            TAG + System.currentTimeMillis(),
                            ExistingWorkPolicy.KEEP,
                            syncSettingsWorkRequest
                    )
            } catch (e: Exception) {
                Bamboo.warnWithUser("Exception while scheduling a one-off sync %s", e)
            }
        }

        @JvmStatic
        fun scheduleDelayed(seconds: Long) {
            // The delay runs in memory on RxTaskRunner before anything reaches WorkManager. The
            // network constraint therefore applies only once the delay has passed, and nothing is
            // queued if the process ends first.
            RxTaskRunner.runAfterDelay(seconds, TimeUnit.SECONDS, object : SafeCompletableObserver() {
                override fun run() {
                    try {
                        Bamboo.warnWithUser("Scheduling a One Time SyncSettings Worker")

                        val constraints =
                            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

                        val syncSettingsWorkRequest = OneTimeWorkRequest
                            .Builder(SyncSettingsWorker::class.java)
                            .setConstraints(constraints)
                            .build()

                        WorkManager.getInstance(Nuovo.INSTANCE.context())
                            .enqueueUniqueWork(
                                    TAG + System.currentTimeMillis(),
                                    ExistingWorkPolicy.KEEP,
                                    syncSettingsWorkRequest
                            )
                    } catch (e: Exception) {
                        Bamboo.warnWithUser("Exception while scheduling a one-off sync %s", e)
                    }
                }
            })
        }

        @JvmStatic
        fun scheduleOneTime() {
            // Queues a normal sync without ignore_response. Any lock state already stored in
            // SecurePrefs is still attached by doWork.
            try {
                Bamboo.warnWithUser("Scheduling a One Time SyncSettings Worker")

                val constraints =
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

                val syncSettingsWorkRequest = OneTimeWorkRequest
                    .Builder(SyncSettingsWorker::class.java)
                    .setConstraints(constraints)
                    .build()

                WorkManager.getInstance(Nuovo.INSTANCE.context())
                    .enqueueUniqueWork(
                            TAG + System.currentTimeMillis(),
                            ExistingWorkPolicy.KEEP,
                            syncSettingsWorkRequest
                    )
            } catch (e: Exception) {
                Bamboo.warnWithUser("Exception while scheduling a one-off sync %s", e)
            }
        }

        // Runs the sync on the calling thread and always applies the response
        @JvmStatic
        fun syncOnSameThread() {
            // Mirrors doWork but does not call resolveResult or schedule LockScreenSettingsWorker,
            // so nothing is retried. Failures end up only in the log.
            try {
                Bamboo.warnWithUser("Sending a Sync to Server")

                EnterpriseManager.preparePolicies()

                var call: Call<SyncSettings>?

                val currentLockState = SecurePrefs.getInt(KEY_LOCK_STATE, -1)
                val reason = SecurePrefs.getString(KEY_REASON, "")

                call = if (currentLockState != -1 && !TextUtils.isEmpty(reason)) {
                    val request = NuovoLockStateRequest(NuovoLockStateModel(currentLockState, reason))
                    (Nuovo.instance() as NuovoInternal).api.syncSettings(request)
                } else {
                    (Nuovo.instance() as NuovoInternal).api.syncSettings()
                }

                try {
                    val response = call!!.execute();

                    if (response.isSuccessful) {
                        var syncSettings = response.body()

                        // Unlike doWork, save is called even when the body is null.
                        syncSettings = if (syncSettings != null) SyncSettingsManager.prepareSyncSettings(syncSettings) else null

                        SyncSettings.save(syncSettings)

                        if (currentLockState != -1 && !TextUtils.isEmpty(reason)) {
                            Bamboo.warnWithUser("Clearing stored state and reason")

                            SecurePrefs.putValue("key_sync_sim_swap_lock_status", true)

                            clearSentLockState(currentLockState, reason)
                        }

                        DeviceStateController.onEventMainThread(SyncSuccess(response))
                        SyncSettingsManager.applySyncSettings(syncSettings)
                        RefreshWidgetProvider.showRefreshResult(true)
                        EnterpriseManager.prepareLock()
                    } else {
                        Bamboo.warnWithUser("Error in SS %s", response.code())

                        if (currentLockState != -1 && !TextUtils.isEmpty(reason)) {
                            SecurePrefs.putValue("key_sync_sim_swap_lock_status", false)
                        }

                        RefreshWidgetProvider.showRefreshResult(false)

                        EnterpriseManager.prepareLock()
                    }
                } catch (e: Exception) {
                    Bamboo.warnWithUser("Exception in SS %s", e)

                    if (currentLockState != -1 && !TextUtils.isEmpty(reason)) {
                        SecurePrefs.putValue("key_sync_sim_swap_lock_status", false)
                    }

                    RefreshWidgetProvider.showRefreshResult(false)

                    EnterpriseManager.prepareLock()
                }
            } catch (e: Exception) {
                // Catches errors from preparePolicies and from building the call, which sit
                // outside the inner try.
                Bamboo.warnWithUser("syncOnSameThread with exception %s", e)
            }
        }
    }
}

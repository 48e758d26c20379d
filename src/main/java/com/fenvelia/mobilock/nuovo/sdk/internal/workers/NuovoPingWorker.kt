/*
 * Keeps a periodic ping to the server going through WorkManager, with alarm classes as the
 * fallback. Each run records its start time, updates the location collection alarm from stored
 * settings, and pings only when asked to or when the last successful ping is stale or the device
 * state is not synced. Five seconds after a run, SwitchToAlarmTask either hands over to the legacy
 * ping alarm or calls scheduleNext, which enqueues the next run about five minutes after the
 * previous one, so the worker chains itself. Ad hoc runs use RUNTIME_WORK_NAME and chained runs
 * use SCHEDULE_WORK_NAME, the names the cancel methods target.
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
import com.fenvelia.mobilock.nuovo.sdk.internal.alarms.LocationCollectionAlarm
import com.fenvelia.mobilock.nuovo.sdk.internal.alarms.NuovoHeartbeatAlarm
import com.fenvelia.mobilock.nuovo.sdk.internal.alarms.NuovoPingAlarm
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.PingManager
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoPingRequest
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoLauncherUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver
import com.scottyab.rootbeer.RootBeer
import app.policy.EnterpriseManager
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Worker that sends a ping to the server when one is due and schedules its next run.
 */
class NuovoPingWorker(context: Context, workerParams: WorkerParameters) : AbstractWorker(context, workerParams) {

    companion object {
        fun cancelSchedule() {
            try {
                WorkManager.getInstance(Nuovo.INSTANCE.context())
                        .cancelUniqueWork(SCHEDULE_WORK_NAME)
            } catch (ignore: Exception) {
            }
        }

        /**
         * Enqueues an immediate run under RUNTIME_WORK_NAME; REPLACE drops any run still pending
         * under that name. If enqueuing throws, the same flags go to NuovoPingAlarm instead. Only
         * key_ping_now is read back in doWork.
         */
        fun scheduleOneTime(pingNow: Boolean = true, postBoot: Boolean = false) {
            try {
                Bamboo.warnWithUser("Scheduling a One Time NuovoPingWorker")
                val constraints = Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                        .build()

                val taskData = Data.Builder()
                        .putBoolean("key_ping_now", pingNow)
                        .putBoolean("key_post_boot", postBoot)
                        .build()

                val workRequest = OneTimeWorkRequest.Builder(NuovoPingWorker::class.java)
                        .setConstraints(constraints)
                        .setInputData(taskData)
                        .build()

                WorkManager.getInstance(Nuovo.INSTANCE.context())
                        .enqueueUniqueWork(RUNTIME_WORK_NAME,
                                ExistingWorkPolicy.REPLACE, workRequest)

            } catch (e: Exception) {
                Bamboo.warnWithUser("Exception while scheduling a one-off NuovoPingWorker %s, so scheduling alarm", e.localizedMessage)
                NuovoPingAlarm.scheduleAlarm(pingNow, postBoot)
            }
        }

        /**
         * Cancels both the chained and the ad hoc run, which stops the self-rescheduling loop.
         */
        fun cancelRuntime() {
            cancelSchedule()
            try {
                WorkManager.getInstance(Nuovo.INSTANCE.context())
                        .cancelUniqueWork(RUNTIME_WORK_NAME)
            } catch (ignore: Exception) {
            }
        }

        fun scheduleNext() {
            try {
                cancelSchedule()

                // Next run is 5 minutes after the last execution, or 5 minutes from now if the last one is older than that
                var last = SecurePrefs.getLong("last_ping_worker_executed", System.currentTimeMillis())
                val calendar = Calendar.getInstance()
                val current = calendar.timeInMillis
                // toMinutes truncates. With last at 10:00 and now at 10:03 the result is 3, so
                // last is kept and the delay is 120 s. With now at 10:10 the result is 10, so last
                // becomes now and the delay is 300 s. With no stored value, last defaults to now,
                // giving 300 s.
                if (TimeUnit.MILLISECONDS.toMinutes(current - last) > 5)
                    last = current

                calendar.timeInMillis = last
                calendar.add(Calendar.MINUTE, 5)

                val constraints = Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                        .build()

                val workRequest = OneTimeWorkRequest.Builder(NuovoPingWorker::class.java)
                        .setInitialDelay(TimeUnit.MILLISECONDS.toSeconds(calendar.timeInMillis - current), TimeUnit.SECONDS)
                        .setConstraints(constraints)
                        .build()

                WorkManager.getInstance(Nuovo.INSTANCE.context())
                        .enqueueUniqueWork(SCHEDULE_WORK_NAME,
                                ExistingWorkPolicy.REPLACE, workRequest)
                Bamboo.warnWithUser("Scheduled PingWorker for next")

                if (!NuovoHeartbeatAlarm.isScheduled()) {
                    NuovoHeartbeatAlarm.scheduleNext()
                }
            } catch (e: Exception) {
                Bamboo.warnWithUser("Exception while schedule PingWorker for schedule for next - %s, so scheduling alarm", e.localizedMessage)
                // Any failure in building or enqueuing the next run falls back to the alarm-based
                // ping schedule.
                NuovoPingAlarm.scheduleNextAlarm()
            }
        }

        const val SCHEDULE_WORK_NAME = "NuovoPingWorkerSchedule"
        const val RUNTIME_WORK_NAME = "NuovoPingWorkerRuntime"
    }

    override fun doWork(): Result {
        Bamboo.warnWithUser("NuovoPingWorker : doWork of NuovoPingWorker executing")
        // Stored first so that scheduleNext measures the next delay from this run's start.
        SecurePrefs.putValue("last_ping_worker_executed", System.currentTimeMillis())
        var result: Result

        val pingNow = inputData.getBoolean("key_ping_now", false)

        // If Settings allows  Location scheduler then start it else let us stop it
        if (SecurePrefs.getBooleanOrDefault("should_sync_location", false) &&
                SecurePrefs.getBooleanOrDefault("tos_location_consent_accepted", false)) {
            if (LocationCollectionAlarm.isScheduled())
                LocationCollectionAlarm.scheduleNext()
            else
                LocationCollectionAlarm.scheduleNow()
        } else {
            LocationCollectionAlarm.cancel()
        }

        PingManager.INSTANCE.triggerLockScheduleIfDue()

        // -1 means no successful ping has been recorded yet, which always leads to a ping.
        val last = SecurePrefs.getLong("last_ping_to_server", -1)
        var tryPing = false
        if (last != -1L) {
            var diff = Calendar.getInstance().timeInMillis - last
            Bamboo.warnWithUser("NuovoPingWorker : last ping before %s minutes", TimeUnit.MILLISECONDS.toMinutes(diff))
            var settings: SyncSettings? = null
            try {
                settings = SyncSettings.getBasicSettingsOnCallingThread()
            } catch (ignore: Exception) {
            }
            // A ping is due after more than 55 whole minutes, or sooner when settings load and
            // PingManager reports the state as not synced; if loading settings fails, only the
            // time rule applies.
            if (TimeUnit.MILLISECONDS.toMinutes(diff) > 55 ||
                    (settings != null && !PingManager.INSTANCE.isSyncedState(settings))) {
                tryPing = true
            }

        } else
            tryPing = true

        // pingNow from scheduleOneTime forces a ping even when none is due; runs from scheduleNext
        // carry no input, so it defaults to false.
        if (!pingNow && !tryPing) {
            result = Result.success()
        } else {
            Bamboo.warnWithUser("NuovoPingWorker : Sending a Ping to Server")
            EnterpriseManager.preparePolicies()
            val pingRequest = NuovoPingRequest(NuovoLauncherUtils.isDefaultLauncher)
            try {
                // Throwable is caught so that any error from the root check still lets the ping go
                // out without the rooted flag.
                pingRequest.setRooted(RootBeer(Nuovo.instance().context()).isRooted)
            } catch (e: Throwable) {
                Bamboo.warnWithUser("NuovoPingWorker : Exception while getting rooted status - %s", e.localizedMessage)
            }

            try {
                // When device state should not be reported it is sent as 0; if settings are null
                // or fail to load, the request keeps the state it was built with.
                if (!NuovoUtils.shouldReportDeviceState())
                    pingRequest.setDeviceState(0)
                else {
                    val basicSettings = SyncSettings.getBasicSettingsOnCallingThread()
                    if (basicSettings != null) {
                        pingRequest.setDeviceState(basicSettings.currentDeviceState())
                    }
                }
            } catch (ignore: Exception) {

            }


            val nuovo = Nuovo.instance() as NuovoInternal
            val resp = nuovo.api().nuovoPing(pingRequest)

            try {
                val response = resp!!.execute()
                // prepareLock runs after every ping attempt: here when a response arrives, and in
                // the catch when execute or resp!! throws.
                EnterpriseManager.prepareLock()

                if (response.isSuccessful) {
                    Bamboo.warnWithUser("NuovoPingWorker : ping successful")
                    SecurePrefs.putValue("last_ping_to_server", System.currentTimeMillis())
                    // Both values are written only on success, so after a failed ping the
                    // 55-minute check keeps counting from the last good one.
                    SecurePrefs.putValue("last_ping_state_synced", pingRequest.deviceState)
                    result = Result.success()
                } else {
                    if (response.code() == 401) {
                        // On 401 all ping work is cancelled and the method returns before
                        // SwitchToAlarmTask is posted, so no next run or alarm handover is
                        // scheduled.
                        cancelRuntime()
                        return resolveResult(runAttemptCount, response.code(), null)
                    }
                    result = resolveResult(runAttemptCount, response.code(), null)
                }
            } catch (e: Exception) {
                EnterpriseManager.prepareLock()
                result = resolveResult(runAttemptCount, -1, e)
            }
        }

        // After a short delay, either switch to the ping alarm or schedule the next worker run
        RxTaskRunner.runAfterDelay(5, TimeUnit.SECONDS, SwitchToAlarmTask())

        return result
    }

    private class SwitchToAlarmTask : SafeCompletableObserver() {
        override fun run() {
            // Runs five seconds after doWork on RxTaskRunner. When PingManager asks for the legacy
            // alarm, the worker runs and the heartbeat alarm are cancelled and resetPingSchedule
            // takes over; otherwise the chain continues through scheduleNext.
            if (PingManager.INSTANCE.isLegacyPingAlarm()) {
                Bamboo.warnWithUser("Found that admin asked to use ping alarm and we still using worker, Switching to ping alarm")
                cancelRuntime()
                NuovoHeartbeatAlarm.cancel()

                PingManager.INSTANCE.resetPingSchedule()
            } else
                scheduleNext()

        }
    }
}

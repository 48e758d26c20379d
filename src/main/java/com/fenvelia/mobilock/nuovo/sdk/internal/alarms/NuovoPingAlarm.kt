/*
 * Keeps a repeating alarm that pings the server; each run decides whether a ping is due and then
 * schedules the next run. runAsync checks the last successful ping time and the sync state. It
 * sends the ping on an RxJava 2 io thread with delayed retries counted in failureCount and,
 * without waiting for it, either reschedules itself or hands over to the ping worker. It then
 * keeps location collection in step with two stored flags. The companion builds the broadcast
 * Intent and schedules or cancels the alarm with one request code, so a later schedule or cancel
 * replaces or removes the earlier alarm.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.alarms

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.PingManager
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoPingRequest
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoLauncherUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import com.scottyab.rootbeer.RootBeer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import app.policy.EnterpriseManager
import java.util.Calendar
import java.util.concurrent.TimeUnit

class NuovoPingAlarm : BaseAlarmReceiver() {

    @Override
    override fun runAsync(context: Context?, intent: Intent?) {

        Bamboo.warnWithUser("NuovoPingAlarm : onRunAsync of NuovoPingAlarm executing")
        // Stored before anything else, so that scheduleNextAlarm, called later in this same run,
        // counts its five minutes from this moment.
        SecurePrefs.putValue("last_ping_alarm_ecevuted", System.currentTimeMillis())

        var pingNow = false
        var postBoot = false

        if (intent != null) {
            // Without an intent both flags stay false, so only the elapsed-time check below can
            // trigger a ping.
            pingNow = intent.getBooleanExtra("key_ping_now", pingNow)
            postBoot = intent.getBooleanExtra("key_post_boot", postBoot)
        }

        // -1 means no ping has succeeded yet, which leaves shouldPing true.
        val lastPingToServer = SecurePrefs.getLong("last_ping_to_server", -1)

        var shouldPing = true
        if (lastPingToServer != -1L) {
            val currentTimeInMiilis = Calendar.getInstance().timeInMillis
            val diff = currentTimeInMiilis - lastPingToServer

            Bamboo.warnWithUser(
                "NuovoPingAlarm : last ping before %s minutes",
                TimeUnit.MILLISECONDS.toMinutes(diff)
            )

            var syncSettings: SyncSettings? = null

            try {
                // A failure here leaves syncSettings null, which the check below treats the same
                // as a synced state.
                syncSettings = SyncSettings.getBasicSettingsOnCallingThread()
            } catch (e: Exception) {
            }

            // A ping is skipped only when the last success was at most 55 minutes ago and the
            // settings are missing or synced. For example, 30 minutes with a synced state skips
            // the ping, while 56 minutes pings whatever the state.
            shouldPing =
                !(TimeUnit.MILLISECONDS.toMinutes(diff) <= 55 && (syncSettings == null || PingManager.INSTANCE.isSyncedState(
                    syncSettings
                )))
        }

        // pingNow from the intent forces a ping even when the time check says none is due.
        if (pingNow || shouldPing) {
            // The chain runs on an io thread after subscribe, so this method goes on to the
            // scheduling steps below without waiting for the ping or its retries.
            val ping = Observable.just(true)

            ping.map {
                Bamboo.warnWithUser("NuovoPingAlarm : Sending a Ping to Server")
                EnterpriseManager.preparePolicies()
                val pingRequest = NuovoPingRequest(
                    NuovoLauncherUtils
                        .isDefaultLauncher
                )

                // A failure of the root check is only logged; the ping still goes out without
                // setRooted having been called.
                try {
                    pingRequest.setRooted(
                        RootBeer(Nuovo.Companion.instance().context()).isRooted
                    )
                } catch (e: Throwable) {
                    Bamboo.warnWithUser(
                        "NuovoPingAlarm : Exception while getting rooted status - %s",
                        e.localizedMessage
                    )
                }

                // Device state is 0 until setup completes. After that it comes from the current
                // settings, and it is left unset if those are null or throw.
                try {
                    val isCompleted = Utils.isSetupComplete()
                    if (isCompleted) {
                        val settings = SyncSettings.getBasicSettingsOnCallingThread()
                        if (settings != null) {
                            pingRequest.setDeviceState(settings.currentDeviceState())
                        }
                    } else {
                        pingRequest.setDeviceState(0)
                    }
                } catch (e: Exception) {
                }

                val call =
                    (Nuovo.Companion.instance() as NuovoInternal).api().nuovoPing(pingRequest)

                var retryResponse = false
                try {
                    val response = call!!.execute()
                    // prepareLock runs once a response comes back, and in the catch block when the
                    // call throws, so each attempt reaches it on either path.
                    EnterpriseManager.prepareLock()

                    if (response.isSuccessful()) {
                        // This timestamp feeds the 55-minute check of later runs, and the state
                        // that was sent is stored alongside it.
                        SecurePrefs.putValue(
                            "last_ping_to_server",
                            System.currentTimeMillis()
                        )
                        SecurePrefs.putValue("last_ping_state_synced", pingRequest.getDeviceState())
                    } else if (response.code() == 401) {
                        // A 401 stops the alarm and is not retried, because the block then returns
                        // normally.
                        cancelAlarm()
                    } else if (shouldRetry(response.code(), null)) {
                        // The error thrown after the try block goes to retryWhen, which re-runs the
                        // whole map block.
                        failureCount++
                        retryResponse = true
                    }
                } catch (e: Exception) {
                    EnterpriseManager.prepareLock()
                    // With code -1, only an IOException passes shouldRetry and is rethrown into
                    // retryWhen; any other exception ends the attempt as if it had finished.
                    if (shouldRetry(-1, e)) {
                        failureCount++;
                        throw RuntimeException("Exception : Ping api call failed")
                    }
                }
                // The throw sits outside the try so that the catch block above does not swallow
                // it.
                if (retryResponse) {
                    throw RuntimeException("Exception : Ping api call failed")
                }
                ""
            }.retryWhen { errors ->
                errors.flatMap { error ->
                    Bamboo.infoThrowableWithUser(error, "Error ====")
                    Bamboo.warnWithUser("NuovoPingAlarm : retry when.. : $failureCount")
                    // failureCount sets both the cap and the back-off. After the first failure the
                    // block re-runs in 2000 ms and after the second in 4000 ms; a third failure
                    // passes the error on to onErrorReturn.
                    if (failureCount < MAX_RETRIES) {
                        Observable.just(true).delay(failureCount * 2000L, TimeUnit.MILLISECONDS)
                    } else {
                        Observable.error<Boolean>(error)
                    }
                }
            }.onErrorReturn {
                // The counter is reset only here, once retries are used up, and the chain then
                // ends with an empty string instead of an error.
                failureCount = 0
                Bamboo.warnWithUser("Unable to ping to server even multiple tries")
                ""
            }.subscribeOn(Schedulers.io()).subscribe()
        }

        // In legacy mode the alarm reschedules itself; otherwise it is cancelled and ping
        // scheduling is handed back to PingManager.
        val isLegacyPingAlarm = PingManager.INSTANCE.isLegacyPingAlarm()
        if (isLegacyPingAlarm) {
            scheduleNextAlarm()
        } else {
            Bamboo.warnWithUser("Found that admin asked to use ping worker and we still using alarm, Switching to ping worker")
            cancelAlarm()
            PingManager.INSTANCE.resetPingSchedule()
        }

        // Location collection runs only when syncing is enabled and consent was accepted; if
        // either flag is false, the collection alarm is cancelled.
        if (SecurePrefs.getBooleanOrDefault("should_sync_location", false) && SecurePrefs.getBooleanOrDefault("tos_location_consent_accepted", false)) {
            val scheduler = LocationCollectionAlarm
            if (scheduler.isScheduled()) {
                scheduler.scheduleNext()
            } else {
                scheduler.scheduleNow()
            }
        } else {
            LocationCollectionAlarm.cancel()
        }
        PingManager.INSTANCE.triggerLockScheduleIfDue()
    }

    companion object {
        /**
         * Set on every intent this class builds, so scheduling and cancelling resolve to the same
         * broadcast.
         */
        const val ACTION: String = "com.nuovo.action.NuovoPingAlarm"
        /**
         * Shared by scheduleNextAlarm, scheduleAlarm and cancelAlarm. PendingIntent matching
         * ignores extras, so the cancel intent with false flags still matches an alarm created
         * with other flags.
         */
        private const val REQ_CODE = 1002

        /**
         * pingNow makes the receiving run ping regardless of elapsed time; postBoot is carried as
         * an extra for runAsync to read.
         */
        fun createIntent(pingNow: Boolean, postBoot: Boolean): Intent {
            val intent = Intent(Nuovo.Companion.instance().context(), NuovoPingAlarm::class.java)
            intent.setAction(ACTION)
            intent.putExtra("key_ping_now", pingNow)
            intent.putExtra("key_post_boot", postBoot)
            return intent
        }

        fun scheduleNextAlarm() {
            try {
                val manger =
                    Nuovo.Companion.instance().context()
                        .getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // Cancelling first removes both the pending alarm and the old PendingIntent, so
                // getBroadcast below creates a fresh one with these extras.
                cancelAlarm()
                val pendingIntent =
                    PendingIntent.getBroadcast(
                        Nuovo.Companion.instance().context(),
                        REQ_CODE,
                        createIntent(false, false),
                        Utils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                    )

                // Five minutes after the last run, or five minutes from now if that run is overdue
                val lastAlarmSecondL: Long = SecurePrefs.getLong("last_ping_alarm_ecevuted", System.currentTimeMillis())
                val calendar = Calendar.getInstance()
                val triggerTime: Long =
                    if (TimeUnit.MILLISECONDS.toMinutes(calendar.timeInMillis - lastAlarmSecondL) > 5) {
                        calendar.timeInMillis
                    } else {
                        lastAlarmSecondL
                    }
                calendar.timeInMillis = triggerTime
                calendar.add(Calendar.MINUTE, 5)

                // With exact-alarm permission, an exact alarm that also fires while idle is used
                // when isLockTaskModeApi holds, and a plain exact alarm only when
                // isLocationModeSupported holds; if neither holds, nothing is set in this branch.
                if (PermissionChecker.canScheduleExactAlarms()) {
                    if (Utils.isLockTaskModeApi()) {
                        manger.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent
                        )
                    } else if (Utils.isLocationModeSupported()) {
                        manger.setExact(
                            AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent
                        )
                    }
                } else {
                    // Without that permission the inexact set calls are used, again with the
                    // idle-allowed variant when isLockTaskModeApi holds.
                    if (Utils.isLockTaskModeApi()) {
                        manger.setAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent
                        )
                    } else {
                        manger.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
                    }
                }
                Bamboo.warnWithUser("Scheduled PingAlarm for next")
            } catch (e: Exception) {
                Bamboo.infoThrowableWithUser(e, "Exception while schedule ping alarm")
            }
        }

        @JvmOverloads
        fun scheduleAlarm(pingNow: Boolean = true, postBoot: Boolean = false) {
            try {
                val manger =
                    Nuovo.Companion.instance().context()
                        .getSystemService(Context.ALARM_SERVICE) as AlarmManager
                cancelAlarm()
                val pendingIntent =
                    PendingIntent.getBroadcast(
                        Nuovo.Companion.instance().context(),
                        REQ_CODE,
                        createIntent(pingNow, postBoot),
                        Utils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                    )
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.SECOND, 1)

                // Uses the same choice of alarm call as scheduleNextAlarm.
                if (PermissionChecker.canScheduleExactAlarms()) {
                    if (Utils.isLockTaskModeApi()) {
                        manger.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent
                        )
                    } else if (Utils.isLocationModeSupported()) {
                        manger.setExact(
                            AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent
                        )
                    }
                } else {
                    if (Utils.isLockTaskModeApi()) {
                        manger.setAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent
                        )
                    } else {
                        manger.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
                    }
                }
                Bamboo.warnWithUser("Scheduled PingAlarm for now")
            } catch (e: Exception) {
                Bamboo.infoThrowableWithUser(e, "Exception while schedule ping alarm ping now")
            }
        }

        /**
         * Builds a PendingIntent that matches the scheduled one, removes its alarm and then
         * cancels the PendingIntent itself; any error is only logged.
         */
        fun cancelAlarm() {
            try {
                val pendingIntent =
                    PendingIntent.getBroadcast(
                        Nuovo.Companion.instance().context(),
                        REQ_CODE,
                        createIntent(pingNow = false, postBoot = false),
                        Utils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                    )
                val manger =
                    Nuovo.Companion.instance().context()
                        .getSystemService(Context.ALARM_SERVICE) as AlarmManager
                if (pendingIntent != null) {
                    manger.cancel(pendingIntent)
                    pendingIntent.cancel()
                }
            } catch (e: Exception) {
                Bamboo.infoThrowableWithUser(e, "Exception while cancel ping alarm")
            }
        }
    }
}

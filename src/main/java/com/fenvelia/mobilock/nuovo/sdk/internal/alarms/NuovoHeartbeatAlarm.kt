package com.fenvelia.mobilock.nuovo.sdk.internal.alarms

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.fenvelia.mobilock.managers.LockScheduleManager
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.NuovoController
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.PingManager
import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockSchedule
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Receiver for the heartbeat alarm, re-armed about every 55 minutes. Each run pings, re-applies
 * the lock schedule when the MDM sets one, and re-evaluates enrollment.
 */
class NuovoHeartbeatAlarm : BaseAlarmReceiver() {

    public override fun runAsync(
        context: Context?,
        intent: Intent?
    ) {

        Bamboo.warnWithUser("NuovoHeartbeatAlarm : onRunAsync of NuovoHeartbeatAlarm executing")

        // Stored first because scheduleNext reads it and places the next heartbeat 55 minutes
        // after this run.
        SecurePrefs.putValue(
            "last_heart_beat_alarm_executed", System.currentTimeMillis()
        )

        // Re-armed before the ping, schedule and enrollment work. An exception thrown there still
        // leaves the next heartbeat set.
        scheduleNext()

        PingManager.INSTANCE.pingNow(false, false)

        val lockSchedule = LockSchedule.loadOnSameThread()

        if (lockSchedule != null) {
            if (LockScheduleManager.isSchedulerActive(lockSchedule) || LockScheduleManager.hasFirstOrNextLockDate(lockSchedule)) {
                Bamboo.warnWithUser("Triggering lock scheduler from HeartBeat alarm")
                LockScheduleManager.syncFromLocalSchedule()
            }
        }

        NuovoController.evaluateEnrollment(false)
    }


    companion object {

        const val ACTION = "com.nuovo.action.NuovoHeartbeatAlarm"

        /**
         * Replaces any pending heartbeat, using request code 1011, with one 55 minutes after the
         * last run. If the last run is more than 55 minutes back, it counts from now.
         */
        fun scheduleNext() {
            try {
                val am =
                    Nuovo.instance().context().getSystemService(Context.ALARM_SERVICE) as AlarmManager

                cancel()

                val pendingIntent = PendingIntent.getBroadcast(
                    Nuovo.instance().context(),
                    1011,
                    createIntent(),
                    Utils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                )

                // When no run has been recorded, this falls back to now, which makes the
                // difference 0.
                val lastExecutionTime = SecurePrefs.getLong(
                    "last_heart_beat_alarm_executed",
                    System.currentTimeMillis()
                )

                val calendar = Calendar.getInstance()

                val currentTime = calendar.timeInMillis


                val timeDifference = TimeUnit.MILLISECONDS.toMinutes(
                    currentTime - lastExecutionTime
                )

                // Unlike the location interval, this threshold is fixed and not read from prefs.
                val timeFrom55mins = 55L

                // Count from the last run unless it lies further back than 55 minutes
                if (timeDifference > timeFrom55mins) {
                    calendar.timeInMillis = currentTime
                } else {
                    calendar.timeInMillis = lastExecutionTime
                }

                // Example: last run 10:00, now 10:20. The difference is 20, not over 55, so the
                // alarm is set for 10:55. Last run 08:00: the difference is 140, so the alarm is
                // set for 11:15.
                calendar.add(
                    Calendar.MINUTE,
                    55
                )

                if (PermissionChecker.canScheduleExactAlarms()) {
                    if (Utils.isLockTaskModeApi()) {
                        am.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            calendar.timeInMillis,
                            pendingIntent
                        )
                    } else {
                        if (Utils.isLocationModeSupported()) {
                            am.setExact(
                                AlarmManager.RTC_WAKEUP,
                                calendar.timeInMillis,
                                pendingIntent
                            )
                        } else {
                            am.set(
                                AlarmManager.RTC_WAKEUP,
                                calendar.timeInMillis,
                                pendingIntent
                            )
                        }
                    }
                } else {
                    if (Utils.isLockTaskModeApi()) {
                        am.setAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            calendar.timeInMillis,
                            pendingIntent
                        )
                    } else {
                        am.set(
                            AlarmManager.RTC_WAKEUP,
                            calendar.timeInMillis,
                            pendingIntent
                        )
                    }
                }


                Bamboo.warnWithUser("Scheduled NuovoHeartbeatAlarm for next")
            } catch (e: Exception) {
                Bamboo.infoThrowableWithUser(e, "Exception while schedule NuovoHeartbeatAlarm")
            }
        }

        /**
         * FLAG_NO_CREATE returns null when no matching PendingIntent exists, so after cancel()
         * this returns false. Any exception is reported as false.
         */
        fun isScheduled(): Boolean {
            try {
                val pendingIntent = PendingIntent.getBroadcast(
                    Nuovo.INSTANCE.context(),
                    1011,
                    createIntent(),
                    Utils.withImmutableFlag(PendingIntent.FLAG_NO_CREATE)
                )

                if (pendingIntent != null) {
                    return true
                }
            } catch (e: Exception) {
                Bamboo.infoThrowableWithUser(e, "Exception while isScheduled NuovoHeartbeatAlarm")
            }
            return false
        }

        /**
         * Cancels the alarm and the PendingIntent itself, so isScheduled() stops finding it.
         */
        fun cancel() {
            try {
                val pendingIntent = PendingIntent.getBroadcast(
                    Nuovo.instance().context(),
                    1011,
                    createIntent(),
                    Utils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                )

                val am =
                    Nuovo.instance().context().getSystemService(Context.ALARM_SERVICE) as AlarmManager

                if (pendingIntent != null) {
                    am.cancel(pendingIntent)
                    pendingIntent.cancel()
                }
            } catch (e: Exception) {
                Bamboo.infoThrowableWithUser(e, "Exception while cancel NuovoHeartbeatAlarm")
            }
        }

        fun createIntent(): Intent {
            val intent =
                Intent(Nuovo.instance().context(), NuovoHeartbeatAlarm::class.java)
            intent.action = ACTION

            return intent
        }
    }
}

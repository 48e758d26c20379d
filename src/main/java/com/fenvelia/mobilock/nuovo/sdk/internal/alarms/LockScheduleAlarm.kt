package com.fenvelia.mobilock.nuovo.sdk.internal.alarms

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.fenvelia.mobilock.managers.LockScheduleManager
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockSchedule
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import java.util.Calendar

/**
 * Receiver that re-applies the local lock schedule. While the MDM sets a scheduler cycle or lock
 * date, it re-arms itself for 00:15 each day.
 */
class LockScheduleAlarm : BaseAlarmReceiver() {

    public override fun runAsync(
        context: Context?,
        intent: Intent?
    ) {
        Bamboo.warnWithUser("FNL: LockScheduleAlarm : onRunAsync of LockScheduleAlarm called")

        // This stays false when no schedule is stored or neither MDM condition holds. In that case
        // nothing is re-armed and the daily chain ends.
        var shouldTriggerScheduler = false
        val lockSchedule = LockSchedule.loadOnSameThread()
        if (lockSchedule != null) {
            if (LockScheduleManager.isSchedulerActive(lockSchedule) || LockScheduleManager.hasFirstOrNextLockDate(lockSchedule)) {
                shouldTriggerScheduler = true
                LockScheduleManager.syncFromLocalSchedule()
            }
        }

        if (shouldTriggerScheduler) {
            // The schedule is synced before re-arming. scheduleNextDay cancels any pending lock
            // alarm, so only the 00:15 one remains.
            scheduleNextDay()
        }

        Bamboo.warnWithUser("FNL: LockScheduleAlarm : onRunAsync of LockScheduleAlarm End")
    }


    companion object {
        const val ACTION = "com.nuovo.action.LockScheduleAlarm"

        /**
         * Fires after the given number of seconds. Zero or a negative value gives a trigger time
         * that is now or past, which AlarmManager delivers right away.
         */
        fun scheduleAfter(seconds: Int) {
            try {
                val am =
                    Nuovo.instance().context().getSystemService(Context.ALARM_SERVICE) as AlarmManager

                cancel()

                // Request code 1001 is shared with cancel(), so each schedule call replaces the
                // previous lock alarm rather than adding another.
                val pendingIntent = PendingIntent.getBroadcast(
                    Nuovo.instance().context(),
                    1001,
                    createIntent(),
                    Utils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                )

                val calendar = Calendar.getInstance()

                calendar.add(Calendar.SECOND, seconds)

                // The exact setters are used only when this check passes. Otherwise the inexact
                // setters let the system defer delivery. The AllowWhileIdle variants can still
                // fire while the device is idle.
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
                Bamboo.warnWithUser("FNL: LockScheduleAlarm : schedule LockScheduleAlarm for 2 seconds")
            } catch (e: Exception) {
                Bamboo.infoThrowableWithUser(e, "FNL: Exception while schedule lock alarm")
            }
        }

        @JvmStatic
        fun scheduleNow() {
            try {
                val am =
                    Nuovo.instance().context().getSystemService(Context.ALARM_SERVICE) as AlarmManager

                cancel()

                val pendingIntent = PendingIntent.getBroadcast(
                    Nuovo.instance().context(),
                    1001,
                    createIntent(),
                    Utils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                )

                val calendar = Calendar.getInstance()

                // A fixed two-second delay.
                calendar.add(Calendar.SECOND, 2)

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
                Bamboo.warnWithUser("FNL: LockScheduleAlarm : schedule LockScheduleAlarm for 2 seconds")
            } catch (e: Exception) {
                Bamboo.infoThrowableWithUser(e, "FNL: Exception while schedule lock alarm")
            }
        }


        /**
         * Arms the lock alarm for the next 00:15 in the device's default time zone and replaces
         * any pending one.
         */
        fun scheduleNextDay() {
            try {
                val am =
                    Nuovo.instance().context().getSystemService(Context.ALARM_SERVICE) as AlarmManager
                cancel()

                val pendingIntent = PendingIntent.getBroadcast(
                    Nuovo.instance().context(),
                    1001,
                    createIntent(),
                    Utils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                )

                val now = Calendar.getInstance()

                // Next run at 00:15, moved to the following day if already past
                val nextDay = Calendar.getInstance()
                nextDay[Calendar.HOUR_OF_DAY] = 0
                nextDay[Calendar.MINUTE] = 15
                nextDay[Calendar.SECOND] = 0

                // Example: at 09:00, today's 00:15 has passed, so the alarm goes to 00:15
                // tomorrow. At 00:10, it stays at today's 00:15. Milliseconds keep their current
                // value.
                if (nextDay.before(now)) {
                    nextDay.add(Calendar.DAY_OF_MONTH, 1)
                }

                if (PermissionChecker.canScheduleExactAlarms()) {
                    if (Utils.isLockTaskModeApi()) {
                        am.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            nextDay.timeInMillis, pendingIntent
                        )
                    } else {
                        if (Utils.isLocationModeSupported()) {
                            am.setExact(
                                AlarmManager.RTC_WAKEUP,
                                nextDay.timeInMillis, pendingIntent
                            )
                        }
                    }
                } else {
                    if (Utils.isLockTaskModeApi()) {
                        am.setAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            nextDay.timeInMillis, pendingIntent
                        )
                    } else {
                        am.set(AlarmManager.RTC_WAKEUP, nextDay.timeInMillis, pendingIntent)
                    }
                }

                Bamboo.warnWithUser("FNL: LockScheduleAlarm : schedule LockScheduleAlarm for next")
            } catch (e: Exception) {
                Bamboo.infoThrowableWithUser(e, "Exception while schedule lock alarm for next")
            }
        }


        fun createIntent(): Intent {
            val intent = Intent(Nuovo.instance().context(), LockScheduleAlarm::class.java)
            intent.action = ACTION

            return intent
        }

        /**
         * Cancels both the AlarmManager entry and the PendingIntent for code 1001. Any exception
         * is logged and not rethrown.
         */
        fun cancel() {
            try {
                val pendingIntent = PendingIntent.getBroadcast(
                    Nuovo.instance().context(),
                    1001,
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

                Bamboo.infoThrowableWithUser(e, "Exception while cancel lock alarm")
            }
        }
    }
}

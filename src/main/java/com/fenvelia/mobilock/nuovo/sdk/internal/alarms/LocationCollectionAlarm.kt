package com.fenvelia.mobilock.nuovo.sdk.internal.alarms

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.LocationManager2
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Receiver for the repeating location sync alarm. Each run re-arms the next one, but only while
 * "should_sync_location" is true.
 */
class LocationCollectionAlarm : BaseAlarmReceiver() {

    public override fun runAsync(
        context: Context?,
        intent: Intent?
    ) {
        Bamboo.warnWithUser("FNL: LocationSyncAlarm : onRunAsync of LocationSyncAlarm called")

        // This time is stored before anything else because scheduleNext below reads it to count
        // the next run from this moment.
        SecurePrefs.putValue(
            "location_sync_alarm_execution_time",
            System.currentTimeMillis()
        )

        // When the flag is false, no new alarm is set. The chain then stops after this run until a
        // schedule call arms it again.
        if (SecurePrefs.getBooleanOrDefault(
                "should_sync_location", false
            )
        ) {
            if (!PermissionChecker.hasAnyLocationPermission()) {
                PermissionChecker.grantLocationPermissionOnly()
            }

            Bamboo.warnWithUser("Going to fetch last known location")

            LocationManager2.startLocationTimeout()
            // The next run is placed one interval after the execution time stored above.
            scheduleNext()
        } else {
            Bamboo.warnWithUser("location sync disabled")
        }
    }


    companion object {
        const val ACTION = "com.nuovo.action.LocationSyncAlarm"

        /**
         * Replaces any pending location alarm with one that fires one interval after the last run.
         * If the last run is older than the interval, it counts from now instead. Request code
         * 1010 ties this alarm to cancel() and isScheduled().
         */
        fun scheduleNext() {
            try {
                val am =
                    Nuovo.INSTANCE.context().getSystemService(Context.ALARM_SERVICE) as AlarmManager


                // The same request code and intent are used, so cancelling first and then setting
                // leaves exactly one pending location alarm.
                cancel()

                val pendingIntent = PendingIntent.getBroadcast(
                    Nuovo.INSTANCE.context(),
                    1010,
                    createIntent(),
                    Utils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                )

                // When no run has been recorded, this falls back to now, which makes the
                // difference 0.
                val lastExecutionTime = SecurePrefs.getLong(
                    "location_sync_alarm_execution_time",
                    System.currentTimeMillis()
                )

                val calendar = Calendar.getInstance()

                val currentTime = calendar.timeInMillis


                // toMinutes truncates, so 59999 ms gives 0. A clock set backwards gives a negative
                // difference, which counts as a recent run.
                val timeDifference = TimeUnit.MILLISECONDS.toMinutes(
                    currentTime - lastExecutionTime
                )

                // 1800000 ms is 30 minutes.
                val timeFrom30mins = TimeUnit.MILLISECONDS.toMinutes(
                    SecurePrefs.getLong(
                        "location_sync_interval",
                        1800000L
                    )
                )

                // Count from the last run unless it lies further back than the interval
                if (timeDifference > timeFrom30mins) {
                    calendar.timeInMillis = currentTime
                } else {
                    calendar.timeInMillis = lastExecutionTime
                }

                // Example with an interval of 1800000 ms. Last run 10:00, now 10:12: the
                // difference is 12, not over 30, so the alarm is set for 10:30. Last run 09:00:
                // the difference is 72, over 30, so the alarm is set for 10:42.
                calendar.add(
                    Calendar.MINUTE,
                    TimeUnit.MILLISECONDS.toMinutes(
                        SecurePrefs.getLong(
                            "location_sync_interval", 3600000L
                        )
                    ).toInt()
                )

                // The exact setters are used only when this check passes. The inexact set variants
                // let the system defer or batch delivery. The AllowWhileIdle variants can still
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

                Bamboo.warnWithUser("FNL: LocationSyncAlarm : schedule LocationSyncAlarm for next")

            } catch (e: Exception) {
                Bamboo.infoThrowableWithUser(
                    e, "Exception while schedule LocationSyncAlarm alarm for next"
                )
            }
        }

        /**
         * Fires the location alarm about one second from now and replaces any pending one. The
         * interval logic is skipped.
         */
        fun scheduleNow() {
            try {
                val am =
                    Nuovo.INSTANCE.context().getSystemService(Context.ALARM_SERVICE) as AlarmManager

                cancel()

                val pendingIntent = PendingIntent.getBroadcast(
                    Nuovo.INSTANCE.context(),
                    1010,
                    createIntent(),
                    Utils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                )

                val calendar = Calendar.getInstance()

                calendar.add(Calendar.SECOND, 1)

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

                Bamboo.warnWithUser("FNL: LocationSyncAlarm : schedule LocationSyncAlarm for 1 seconds")

            } catch (e: Exception) {
                Bamboo.infoThrowableWithUser(e, "FNL: Exception while schedule LocationSyncAlarm alarm")
            }
        }

        /**
         * PendingIntent matching compares action and component, so every method here must build
         * the intent the same way.
         */
        fun createIntent(): Intent {
            val intent =
                Intent(Nuovo.INSTANCE.context(), LocationCollectionAlarm::class.java)
            intent.action = ACTION

            return intent
        }

        /**
         * Cancels both the AlarmManager entry and the PendingIntent itself. After this,
         * isScheduled() returns false until a schedule call creates a new one.
         */
        fun cancel() {
            try {
                val pendingIntent = PendingIntent.getBroadcast(
                    Nuovo.INSTANCE.context(),
                    1010,
                    createIntent(),
                    Utils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                )

                val am =
                    Nuovo.INSTANCE.context().getSystemService(Context.ALARM_SERVICE) as AlarmManager

                if (pendingIntent != null) {
                    am.cancel(pendingIntent)
                    pendingIntent.cancel()
                }
            } catch (e: Exception) {
                Bamboo.infoThrowableWithUser(
                    e, "Exception while cancel LocationSyncAlarm alarm"
                )
            }
        }

        /**
         * FLAG_NO_CREATE returns null instead of creating a PendingIntent. So this reports whether
         * one with code 1010 and this intent exists now. Any exception is reported as false.
         */
        fun isScheduled(): Boolean {
            try {
                val pendingIntent = PendingIntent.getBroadcast(
                    Nuovo.INSTANCE.context(),
                    1010,
                    createIntent(),
                    Utils.withImmutableFlag(PendingIntent.FLAG_NO_CREATE)
                )

                if (pendingIntent != null) {
                    return true
                }
            } catch (e: Exception) {
                Bamboo.infoThrowableWithUser(
                    e, "Exception while cancel LocationSyncAlarm alarm"
                )
            }
            return false
        }
    }
}

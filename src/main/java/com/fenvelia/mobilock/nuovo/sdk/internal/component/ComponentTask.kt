/*
 * Packs fourteen background jobs into one Callable chosen by taskId, so a shared instance such as
 * CHECK_LOCK_SCHEDULE can be handed to an Rx Single or a scheduler and run off the main thread.
 * The companion holds one ready-made instance per id from 0 to 13, and call() dispatches on that
 * id. Most branches read sync settings, device properties, lock schedules or phase locking
 * settings on the calling thread. Others reset stored data, play a sound or update message time.
 * Lookups that may find no row are wrapped in NuovoOptional, since RxJava rejects null results.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.media.RingtoneManager
import com.fenvelia.mobilock.managers.LockScheduleManager
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.alarms.LockScheduleAlarm
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.PingManager
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceProperties
import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockSchedule
import com.fenvelia.mobilock.nuovo.sdk.internal.models.Message
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoOptional
import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockingSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import me.pushy.sdk.Pushy
import app.policy.EnterpriseManager
import java.util.concurrent.Callable

/**
 * taskId selects the branch in call(): ids 0 to 12 each have their own branch, and 13 or any other
 * value falls to the else branch.
 */
class ComponentTask(val taskId: Int) : Callable<Any?> {

    companion object {

        /**
         * Id 0 runs the throttled lock check; its result is always Unit, and every exception
         * inside it is swallowed.
         */
        val CHECK_LOCK_SCHEDULE = ComponentTask(0)

        /**
         * Load sync settings from DB.
         */
        val LOAD_SYNC_SETTINGS = ComponentTask(1)

        val FETCH_DEVICE_STATE = ComponentTask(2)

        /**
         * Load sync settings from DB.
         */
        val LOAD_SYNC_SETTINGS_FOR_UPDATE = ComponentTask(3)

        val LOAD_DEVICE_PROPERTIES = ComponentTask(4)

        val LOAD_LOCK_SCHEDULE = ComponentTask(5)

        val LOAD_PHASE_LOCKING_SETTINGS = ComponentTask(6)

        val LOAD_SYNC_SETTINGS_DEFAULT = ComponentTask(7)

        val LOAD_SYNC_SETTINGS_ALT = ComponentTask(8)

        /**
         * Reset all application data.
         */
        val RESET_APPLICATION_DATA = ComponentTask(9)

        /**
         * Play the default notification sound.
         */
        val PLAY_DEFAULT_RINGTONE = ComponentTask(10)

        val UPDATE_UNREAD_MESSAGE_TIME =ComponentTask(11)

        val LOAD_SYNC_SETTINGS_OPTIONAL = ComponentTask(12)

        /**
         * Id 13 has no branch of its own, so call() returns the Android main-thread scheduler for
         * it.
         */
        val DEFAULT_SCHEDULER_TASK = ComponentTask(13)

    }

    override fun call(): Any? {

        when (taskId) {

            0 -> {
                try {
                    // 5 * 60 * 1000 = 300,000 ms, so the check runs at most once per five minutes
                    // across all callers that share the stored timestamp.
                    val timeCheckThreshold: Long = 5 * 60 * 1000
                    // The -1 default makes the first check after the preferences are cleared
                    // always pass, because now minus -1 exceeds 300,000.
                    val lastCheck = SecurePrefs.getLong("last_als_check", -1L)

                    // If (current time) - (last ALS check) > 5 minutes, check whether a lock is due.
                    if (System.currentTimeMillis() - lastCheck > timeCheckThreshold) {
                        // The timestamp is written before the state and schedule are read, so an
                        // evaluation that finds nothing due, or that throws, still blocks the next
                        // one for five minutes.
                        SecurePrefs.putValue("last_als_check", System.currentTimeMillis())

                        // If the device state is 0, we evaluate if we need to Lock.
                        val synSettings = SyncSettings.getSettingsOnCallingThread()
                        // A null SyncSettings compares unequal to 0, so no lock evaluation happens
                        // until settings exist.
                        if (synSettings?.currentDeviceState() == 0) {

                            // If the schedule is due, run the lock schedule alarm.
                            val lockSchedule = LockSchedule.loadOnSameThread()
                            if (lockSchedule != null) {
                                // Either condition is enough: an active scheduler, or the first or
                                // next lock day, triggers the alarm immediately.
                                if (LockScheduleManager.isSchedulerActive(lockSchedule) ||
                                        LockScheduleManager.isFirstOrNextLockDay(lockSchedule)) {
                                    Bamboo.i("FNL: Possible time to Lock, running an alarm")
                                    LockScheduleAlarm.scheduleNow()
                                }
                            }
                        }
                    }
                } catch (ignore: Exception) {
                }
            }

            1 -> {
                // The !! calls turn a missing database or an absent settings row into a
                // NullPointerException thrown to the caller, unlike id 12, which wraps a possibly
                // null row.
                val database = (Nuovo.instance() as NuovoInternal).database()!!
                return database.getSyncSettingsDao().getSettings()!!
            }

            2 -> {
                return EnterpriseManager.canUpdateApplications()
            }

            3 -> {
                val database = (Nuovo.instance() as NuovoInternal).database()!!
                return database.getSyncSettingsDao().getSettings()!!
            }

            4 -> {
                // NuovoOptional lets the result carry an absent value through an Rx pipeline,
                // where a plain null would be rejected.
                return NuovoOptional(DeviceProperties.loadOnSameThread())
            }

            5 -> {
                return NuovoOptional(LockSchedule.loadOnSameThread())
            }

            6 -> {
                return PhaseLockingSettings.getSettingsOnCallingThread()
            }

            7 -> {
                // Ids 7 and 8 run the same lookup: 7 returns the raw value, which may be null,
                // while 8 wraps it in NuovoOptional.
                return SyncSettings.getSettingsOnCallingThread()
            }

            8 -> {
                return NuovoOptional(SyncSettings.getSettingsOnCallingThread())
            }

            9 -> {
                try {
                    Bamboo.i("Resetting Application Data")

                    // Clear the device token from the pushy
                    try {
                        // Unregistering comes first, and its failure is only logged, so the
                        // preferences and storage below are still cleared when the push service
                        // cannot be reached.
                        Pushy.unregister(Nuovo.instance().context())
                    } catch (e: Exception) {
                        Bamboo.i("Pushy unregister failed: ${e.message}")
                    }

                    // clear the data from all the places
                    SecurePrefs.clearAll()

                    // An exception here skips clearStorage, because the outer catch swallows it
                    // and the branch still returns null.
                    PingManager.INSTANCE.cancelPing()

                    (Nuovo.instance() as NuovoInternal).clearStorage()
                } catch (ignore: Exception) {
                }

                // The result is always null, whether the reset completed or failed partway.
                return null
            }

            10 -> {
                try {
                    // getDefaultUri and getRingtone can each return null when no notification
                    // sound is available, and in that case nothing plays.
                    val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    if (notification != null) {
                        val r = RingtoneManager.getRingtone(Nuovo.INSTANCE.context(), notification)
                        if (r != null) {
                            r.play()
                        }
                    }
                } catch (ignore: Exception) {
                    return Unit
                }

                return null
            }

            11->{
                // Returns true once the update call returns; an exception here is not caught and
                // reaches the caller.
                Message.updateTimeToUnReadMessage()
                return true
            }

            12->{
                val database = (Nuovo.instance() as NuovoInternal).database()!!
                // Unlike ids 1 and 3, a missing row is not forced with !!, so an empty table
                // yields an empty NuovoOptional.
                val settings = database.getSyncSettingsDao().getSettings()
                return NuovoOptional(settings)
            }

            else -> return AndroidSchedulers.mainThread()
        }

        // Only id 0 reaches this line, since every other branch returns on its own.
        return Unit
    }
}

/*
 * Locks the device when it has been offline longer than a configured number of hours, and unlocks
 * it once it is connected again. Any caller can request a check through emitUpdate. Requests pass
 * through a subject throttled to 300 ms and handled on the IO scheduler, so a burst of requests
 * leads to a single checkInactivity run. The interval, the last-connected time, the warning text
 * and its grace period all come from SecurePrefs. A timestamp there records when the warning was
 * first shown.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import android.text.TextUtils
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.DeviceStateController
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.NotificationHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NUMessageModel
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.LockEvent
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.SyncSettingsWorker
import auth.DeviceAuth
import app.policy.EnterpriseManager
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

object InactivityManager {

    val inactivitySubject: PublishSubject<String> = PublishSubject.create<String>()

    /**
     * -1 means no interval is set, and checkInactivity then does nothing.
     */
    var inactivityIntervalHours : Long = SecurePrefs.getLong("key_inactivity_interval", -1)

    /**
     * Subscribing in init means the pipeline exists as soon as the object is first used, before
     * any emitUpdate call.
     */
    init {
        inactivitySubject.throttleLast(300L, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())
            .subscribe(InactivitySubscriber(this@InactivityManager))
    }

    fun emitUpdate() {
        inactivitySubject.onNext("")
    }

    /**
     * Changes only the in-memory value; the preference it was loaded from is not written.
     */
    fun setInactivityInterval(value: Long) {
        inactivityIntervalHours = value
        Bamboo.warnWithUser("inactivity : updating inactivity interval in hours - %s", value)
    }

    /**
     * Acts only when all of these hold: the locked flag is set, the saved settings are locked with
     * the inactivity-lock reason, and the network is up. Locks applied for other reasons are left
     * alone.
     */
    fun unlockInactivityLock() {
        if (SecurePrefs.getBooleanOrDefault("key_is_locked_in_nuovo", false)) {
            val _settings = SyncSettings.getSettingsOnCallingThread()
            if (_settings != null && LockEvent.INACTIVITY_LOCK.label == _settings.reason && _settings.isLocked()
                && Utils.isNetworkConnected(Nuovo.INSTANCE.context())) {
                Bamboo.warnWithUser("inactivity : Un-Locking device due to inactivity lock")
                _settings.setReason(LockEvent.INACTIVITY_UNLOCK.label)
                SyncSettings.save(_settings)
                // Un-Lock device
                DeviceStateController.unlockOffline(DeviceAuth.getToken(), null)
                // Clearing the warning timestamp means the next offline period shows the warning
                // again and starts a fresh grace period.
                SecurePrefs.putValue("inactivity_interval_exceeded_at", -1)
                SyncSettingsWorker.scheduleOneTimeWithReason(1, LockEvent.INACTIVITY_UNLOCK.label)
                PhaseLockHelper.cancelPhaseAlarm(2)
            }
        }
    }

        @JvmStatic
        fun checkInactivity(manager: InactivityManager) {
            // toHours truncates; for example, with a 72-hour interval, 72 h 59 min offline already
            // counts as 72 and passes the next check.
            if (manager.inactivityIntervalHours != -1L && NuovoUtils.isInactivityCheckAllowed()) {
                val inactivityCheckTimeStamp = System.currentTimeMillis()
                val lastConnected = SecurePrefs.getLong("key_last_connected_time", -1)
                if (lastConnected != -1L) {
                    val inactivityHours = TimeUnit.MILLISECONDS.toHours(inactivityCheckTimeStamp - lastConnected)
                    Bamboo.warnWithUser(
                        "inactivity : difference in hours - %s for last connected and is online - %s",
                        inactivityHours,
                        Utils.isNetworkConnected(Nuovo.INSTANCE.context())
                    )
                    // Being online at check time always leads to the unlock path, however long the
                    // device was offline.
                    if (inactivityHours < manager.inactivityIntervalHours || Utils.isNetworkConnected(Nuovo.INSTANCE.context())) {
                        manager.unlockInactivityLock()
                        return
                    }
                    val warningMessage = SecurePrefs.getString("inactivity_warning_message", "")
                    if (!TextUtils.isEmpty(warningMessage)) {
                        var inactivityIntervalExceedAt = SecurePrefs.getLong("inactivity_interval_exceeded_at", -1)
                        // The warning is shown only once per offline period; later checks reuse
                        // the stored timestamp.
                        if (inactivityIntervalExceedAt == -1L) {
                            inactivityIntervalExceedAt = System.currentTimeMillis()
                            SecurePrefs.putValue("inactivity_interval_exceeded_at", inactivityIntervalExceedAt)
                            Bamboo.warnWithUser("inactivity : Going to show inactivity warning message")
                            // The notification id is the timestamp truncated to Int.
                            NotificationHelper.generateBroadcastNotification(NUMessageModel(inactivityIntervalExceedAt.toInt(), inactivityIntervalExceedAt.toString(), null, warningMessage, 0, false, null))
                        }
                        val showInactivityWarningMessageSince = TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis() - inactivityIntervalExceedAt)
                        val warningBeforeIntervalHours = SecurePrefs.getLong("inactivity_warning_before_hours", 24)
                        // With the default of 24, locking waits until 25 whole hours have passed
                        // since the warning, because toHours rounds down.
                        if (showInactivityWarningMessageSince <= warningBeforeIntervalHours) {
                            Bamboo.warnWithUser("inactivity : We found device is inactive since last %s hours but not locking before complete the grace period of %s hours", inactivityHours, warningBeforeIntervalHours)
                            return
                        }
                    } else {
                        // With no warning text there is no grace period, and the device locks on
                        // this check.
                        Bamboo.warnWithUser("inactivity : There is no warning message found for inactivity lock so go for locking")
                    }
                    Bamboo.warnWithUser("inactivity : We found device is inactive since last %s hours so going to lock the device", inactivityHours)
                    val _settings = SyncSettings.getSettingsOnCallingThread()
                    // An already locked device is left as it is, so repeated checks do not lock it
                    // again.
                    if (_settings != null && !_settings.isLocked()) {
                        Bamboo.warnWithUser("inactivity : Locking device due to app inactivity")
                        _settings.setState(1)
                        _settings.setReason(LockEvent.INACTIVITY_LOCK.label)
                        SyncSettings.save(_settings)
                        EnterpriseManager.lockDevice(_settings)
                        SyncSettingsWorker.scheduleOneTimeWithReason(0, LockEvent.INACTIVITY_LOCK.label)
                        DeviceStateController.applyDeviceState(_settings)
                    } else {
                        Bamboo.warnWithUser("inactivity : found device is inactive and also exceed interval but device is already locked")
                    }
                } else {
                    // With no recorded connection time, the device is never treated as inactive.
                    manager.unlockInactivityLock()
                }
            }
        }
}

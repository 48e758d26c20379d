/*
 * Applies server sync settings in two stages. prepareSyncSettings first adjusts the incoming
 * SyncSettings against state stored in SecurePrefs and returns the same object; this covers the
 * ping method, phase-lock state and SMS flags. applySyncSettings then pushes the settings into app
 * updates, phase locking, lock schedule, EULA, call blocking and inactivity storage. Both entry
 * points catch every Throwable and log it, so a failure skips the remaining steps of that call
 * without reaching the caller.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import android.text.TextUtils
import com.fenvelia.mobilock.managers.LockScheduleManager
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.alarms.NuovoHeartbeatAlarm
import com.fenvelia.mobilock.nuovo.sdk.internal.alarms.NuovoPingAlarm
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockSchedule
import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockApps
import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockingSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.LockEvent
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.NuovoPingWorker
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.VerifyLicenseActivationWorker
import java.util.concurrent.TimeUnit

internal object SyncSettingsManager {

    fun applySyncSettings(syncSettings: SyncSettings?) {
        try {
            // A null syncSettings throws here and lands in the catch below, so nothing is applied
            // and the error is only logged.
            AppUpdateManager.scheduleUpdates(syncSettings!!.appUpdateList)

            applyPhaseLockSettings(syncSettings.phaseLockingSettings)

            SyncSettings.createOrUpdateLockSchedule(syncSettings)

            LockScheduleManager.saveLockSchedule(syncSettings.getLockSchedule())

            Utils.listenForPushNotifications((Nuovo.instance() as NuovoInternal).context())

            saveEulaSettings(syncSettings)

            // A null allowIncomingCalls throws here, which also skips the inactivity settings and
            // the license check that follow.
            CallBlockManager.applyCallBlockSettings(syncSettings.allowIncomingCalls!!)

            saveInactivitySettings(syncSettings)

            // Re-check the license activation shortly after applying the settings
            if (Utils.isSamsung() && NuovoUtils.shouldVerifyLicenseActivation()) {
                // Runs only on Samsung devices when NuovoUtils asks for verification; the worker
                // starts after a 5 second delay.
                VerifyLicenseActivationWorker.scheduleWork(5, TimeUnit.SECONDS)
            }
        } catch (t: Throwable) {
            Bamboo.infoThrowableWithUser(t, "NuovoSyncSettingsManager # apply")
        }
    }

    // Call to process coming sync setting before applying
    fun prepareSyncSettings(settings: SyncSettings) : SyncSettings{
        try {
            // Sync blocked uninstall packages
            BlockedUninstallManager.INSTANCE.syncBlockedUninstallPackages(settings.blockedUninstallPackages)

            // Switch between ping worker and alarm
            val usingPingAlarm =
                SecurePrefs.getBooleanOrDefault("use_legacy_ping_alarm", false)
            // The switch happens only when the stored flag differs from the server value, so
            // repeated syncs with the same value do nothing.
            if (usingPingAlarm != settings.shouldUsePingAlarm()) {
                Bamboo.warnWithUser(
                    "Found ping method change from local state - %s, to server state - %s",
                    usingPingAlarm,
                    settings.shouldUsePingAlarm()
                )

                // The flag is written before reloadLegacyFlag so PingManager reloads the new value
                // rather than the old one.
                SecurePrefs.putValue(
                    "use_legacy_ping_alarm",
                    settings.shouldUsePingAlarm()
                )

                PingManager.INSTANCE.reloadLegacyFlag()

                if (settings.shouldUsePingAlarm()) {
                    Bamboo.warnWithUser("Cancelling ping worker and scheduling ping alarm")
                    // Going to the alarm stops both the ping worker and the heartbeat alarm before
                    // pinging immediately.
                    NuovoPingWorker.cancelRuntime()

                    NuovoHeartbeatAlarm.cancel()

                    PingManager.INSTANCE.pingNow(true, false)
                } else {
                    Bamboo.warnWithUser("Cancelling ping alarm and scheduling ping worker")
                    // In the worker branch only the ping alarm is cancelled, and pingNow runs with
                    // the stored flag already set to false.
                    NuovoPingAlarm.cancelAlarm()

                    PingManager.INSTANCE.pingNow(true, false)
                }
            }

            // Keep the stored phase lock state (3 or 4) when the dashboard or API asks for
            // a complete lock (1) while the phase lock schedule is running
            val phaseLockingSettings = settings.phaseLockingSettings

            // All four conditions must hold: phase settings exist, skipping on admin lock is off,
            // the server asks for state 1, and the reason is an admin or developer API lock.
            if (phaseLockingSettings != null
                && !phaseLockingSettings.isSkipOnAdminLock()
                && settings.currentDeviceState() == 1
                && (TextUtils.equals(
                    LockEvent.ADMIN_LOCKED.label,
                    settings.reason
                ) || TextUtils.equals(
                    LockEvent.DEV_API_LOCKED.label,
                    settings.reason
                ))
            ) {
                val schedule = LockSchedule.loadOnSameThread()

                if (schedule != null && PhaseLockHelper.isBetweenPhaseLock(schedule)) {
                    if (
                        SecurePrefs.getInt("current_device_state", 0) == 3
                        || SecurePrefs.getInt("current_device_state", 0) == 4
                    ) {
                        // Example: stored state 4 and a server state of 1 with reason ADMIN_LOCKED
                        // inside the phase-lock window give state 4 here, so the device stays
                        // phase locked instead of fully locking.
                        settings.setState(SecurePrefs.getInt(
                            "current_device_state",
                            0
                        ))

                        Bamboo.warnWithUser(
                            "Avoid complete locking device because of device already " +
                                    "locked in phase lock %s and skip phase locking if device " +
                                    "is locked from dashboard or API is disabled",
                            SecurePrefs.getInt("current_device_state", 0)
                        )
                    }
                }
            }

            // Reset wallpaper when the server state is 3 and the stored state is 4
            if (settings.currentDeviceState() == 3
                && SecurePrefs.getInt("current_device_state", 0) == 4
            ) {
                // The stored state has not been updated yet at this point, so this still sees the
                // old value and can detect the move from 4 to 3.
                WallpaperController.resetWallpaper()
            }

            // Sync SMS in lock/unlock state locally
            SecurePrefs.putValue("is_sms_lock_enabled", settings.isSMSLockEnabled())
            // Both SMS flags are overwritten on every sync, whatever their earlier values.
            SecurePrefs.putValue("is_sms_unlock_enabled", settings.isSMSUnlockEnabled())
        } catch (ex : Throwable) {
            Bamboo.infoThrowableWithUser(ex, "NuovoSyncSettingsManager # doBeforeSyncSettingEvent")
        }

        return settings
    }

    fun applyPhaseLockSettings(phaseLockingSettings: PhaseLockingSettings?) {
        // A mode or type of -1 counts as disabled, the same as null: saved settings and their apps
        // are removed.
        if (phaseLockingSettings == null || phaseLockingSettings.getPhaseLockMode() == -1 || phaseLockingSettings.getPhaseLockType() == -1) {
            PhaseLockingSettings.clear()

            PhaseLockApps.deleteAll()
        } else {
            PhaseLockingSettings.save(phaseLockingSettings)

            PhaseLockApps.store(phaseLockingSettings.getApps() as MutableList<PhaseLockApps>)

            // The wallpaper is set only when phase locking is enabled; the disabled branch leaves
            // the wallpaper as it is.
            WallpaperController.applyWallpaperSettings(phaseLockingSettings)
        }
    }

    fun saveEulaSettings(syncSetting: SyncSettings) {
        // A missing URL is stored as an empty string instead of keeping the earlier value.
        SecurePrefs.putValue(
            "eula_url",
            syncSetting.mEulaURL ?: ""
        )

        SecurePrefs.putValue(
            "show_eula_on_first_account_add",
            syncSetting.mShowEulaMessageOnFirstAccountAdd
        )

        SecurePrefs.putValue(
            "eula_message_on_first_account_add",
            syncSetting.mEulaMessageOnFirstAccountAdd
        )

        // The location keys are written only when a location setting is present; otherwise their
        // earlier values stay.
        syncSetting.mLocationSyncSetting?.let { locationSyncSetting ->
            SecurePrefs.putValue(
                "should_sync_location",
                locationSyncSetting.shouldSyncLocation()
            )
            SecurePrefs.putValue(
                "location_sync_interval",
                locationSyncSetting.locationSyncInterval
            )
        }
    }

    fun saveInactivitySettings(syncSettings: SyncSettings) {
        try {
            SecurePrefs.putValue(
                "key_inactivity_interval",
                syncSettings.inactivityInterval
            )
            // The warning text and its lead time in hours are updated only when a message is
            // present.
            syncSettings.getInactivityMessage()?.let {
                SecurePrefs.putValue(
                    "inactivity_warning_message",
                    it.message
                )

                SecurePrefs.putValue(
                    "inactivity_warning_before_hours",
                    it.showMessageBefore
                )
            }
        } catch (e: Exception) {
        }

        // This runs after the try block, so InactivityManager gets the interval and emits an
        // update even if storing it failed.
        InactivityManager.setInactivityInterval(syncSettings.inactivityInterval)
        InactivityManager.emitUpdate()
    }
}

/*
 * Schedules pings to the backend through NuovoPingWorker, or through NuovoPingAlarm when the
 * stored use_legacy_ping_alarm flag is set. A ping is requested when the device state in
 * SyncSettings differs from last_ping_state_synced in SecurePrefs. If no settings are passed,
 * handleSyncSettings loads them on an Rx io thread and routes the result through SettingsConsumer
 * back into pingIfStateChanged. The flag is read at construction and again in reloadLegacyFlag, so
 * a changed pref takes effect only after a reload.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers;

import annotations.Nullable;

import com.fenvelia.mobilock.managers.LockScheduleManager;
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs;
import com.fenvelia.mobilock.nuovo.sdk.internal.alarms.NuovoPingAlarm;
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo;
import com.fenvelia.mobilock.nuovo.sdk.internal.component.ComponentTask;
import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockSchedule;
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings;
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.NuovoPingWorker;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Ping Manager
 */
public enum PingManager {
    INSTANCE;

    /**
     * Read on every pingNow and resetPingSchedule call to choose between the alarm and the worker.
     */
    public boolean useLegacyPingAlarm;

    PingManager() {
        reloadLegacyFlag();
        useLegacyPingAlarm = SecurePrefs.INSTANCE.getBooleanOrDefault("use_legacy_ping_alarm", false);
    }
    
    /**
     * Cancels both mechanisms whatever the flag says, so nothing stays scheduled on the scheduler
     * that is not in use.
     */
    public final void cancelPing() {
        NuovoPingWorker.Companion.cancelRuntime();
        NuovoPingAlarm.Companion.cancelAlarm();
    }
    
    public final void pingNow(boolean withAck, boolean withDelay) {
        if (useLegacyPingAlarm) {
            NuovoPingAlarm.Companion.scheduleAlarm(withAck, withDelay);
        } else {
            NuovoPingWorker.Companion.scheduleOneTime(withAck, withDelay);
        }
    }
    
    /**
     * Synced with backend means:
     * 1. data from server (sync settings)
     * 2. data sent to server (ping)
     *
     * @return true if the state is synced otherwise false
     */
    public final boolean isSyncedState(@Nullable SyncSettings syncSettings) {
        if (syncSettings == null) return false;
        
        // The default of -1 means no state was ever synced; it matches only if currentDeviceState
        // also returns -1.
        int last_ping_state_synced = SecurePrefs.INSTANCE.getInt("last_ping_state_synced", -1);
        return last_ping_state_synced == syncSettings.currentDeviceState();
    }
    
    /**
     * Checks if any pending lock schedule lock action needs to be triggered or not.
     */
    public final void triggerLockScheduleIfDue() {
        // The first call only stores now as a baseline, so nothing triggers until an hour later.
        // Example: with a baseline of 10:00, a call at 10:30 does nothing, and a call at 11:05
        // stores 11:05 and may sync the schedule.
        long lastNuovoPingTime = SecurePrefs.INSTANCE.getLong("last_triggered_lock_schedule_from_ping", 0L);
        if (lastNuovoPingTime == 0L) {
            lastNuovoPingTime = System.currentTimeMillis();
            SecurePrefs.INSTANCE.putValue("last_triggered_lock_schedule_from_ping", lastNuovoPingTime);
        }

        // Elapsed time in milliseconds, compared against one hour, which is 3,600,000 ms.
        long lastNuovoPingTimeInMin = (System.currentTimeMillis() - lastNuovoPingTime);
        if (lastNuovoPingTimeInMin > TimeUnit.HOURS.toMillis(1)) {
            // The timestamp is refreshed before the schedule is loaded, so even when no schedule
            // is due the next check waits another full hour.
            SecurePrefs.INSTANCE.putValue("last_triggered_lock_schedule_from_ping", System.currentTimeMillis());
            LockSchedule lockSchedule = LockSchedule.Companion.loadOnSameThread();
            // Syncs only when a schedule exists and is either active or has a first or next lock
            // date.
            if (lockSchedule != null && (LockScheduleManager.INSTANCE.isSchedulerActive(lockSchedule) || LockScheduleManager.INSTANCE.hasFirstOrNextLockDate(lockSchedule))) {
                Bamboo.Companion.warnWithUser("Going to trigger lock schedule from NuovoPingManager");
                LockScheduleManager.INSTANCE.syncFromLocalSchedule();
            }
        }
    }

    public final void handleSyncSettings(@Nullable SyncSettings syncSettings) {
        if(syncSettings != null) {
            pingIfStateChanged(syncSettings);
        } else {
            // With no settings passed, they are loaded off the calling thread. Errors go to
            // IgnoreErrorConsumer, so a failed load just skips the ping.
            Single.fromCallable(ComponentTask.Companion.getLOAD_SYNC_SETTINGS_FOR_UPDATE())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .toObservable()
                    .subscribe(new SettingsConsumer<>(this), IgnoreErrorConsumer.INSTANCE);
        }
    }

    /**
     * Static bridge that SettingsConsumer calls to reach pingIfStateChanged.
     */
    public static final void applySettings(PingManager pingManager, SyncSettings syncSettings) {
        pingManager.pingIfStateChanged(syncSettings);
    }

    /**
     * Default-argument helper. Bit 0 of i forces z (withAck) to true and bit 1 forces z2
     * (withDelay) to false. Example: i = 3 calls pingNow(true, false) whatever z and z2 held; a
     * non-null obj throws instead.
     */
    public static void pingNowWithDefaults(PingManager pingManager, boolean z, boolean z2, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: pingNow");
        } else {
            if ((i & 1) != 0) {
                z = true;
            }
            if ((i & 2) != 0) {
                z2 = false;
            }
            pingManager.pingNow(z, z2);
        }
    }

    public final void reloadLegacyFlag() {
        useLegacyPingAlarm = SecurePrefs.INSTANCE.getBooleanOrDefault("use_legacy_ping_alarm", false);
    }

    /**
     * Need to do ping if the lock state is different then server state.
     * @param syncSettings
     */
    public final void pingIfStateChanged(SyncSettings syncSettings) {
        // Pings with acknowledgement and no delay, but only when settings exist and their state
        // differs from the synced one.
        if (syncSettings != null && !isSyncedState(syncSettings)) {
            Bamboo.Companion.warnWithUser("going to do ping as it seems not synced current state - %s and synced state - %s", syncSettings.currentDeviceState(), SecurePrefs.INSTANCE.getInt("last_ping_state_synced", -1));
            pingNow(true, false);
        }
    }

    /**
     * Schedules the next periodic ping on the same mechanism that pingNow picks.
     */
    public final void resetPingSchedule() {
        if (useLegacyPingAlarm) {
            NuovoPingAlarm.Companion.scheduleNextAlarm();
        } else {
            NuovoPingWorker.Companion.scheduleNext();
        }
    }

    public final boolean isLegacyPingAlarm() {
        return useLegacyPingAlarm;
    }
}

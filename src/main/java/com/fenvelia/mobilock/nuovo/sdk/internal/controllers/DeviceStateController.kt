/*
 * Keeps the last applied device state in memory and turns synced settings into lock, unlock and
 * phase-lock actions. On first use the object registers on the internal event bus and reads the
 * stored state. Each SyncSuccess event and each checkPushToken call runs subscribeSettings. That
 * method loads settings on an IO thread, then on the main thread calls the matching
 * EnterpriseManager method and applyDeviceState. applyDeviceState either only reposts the settings
 * or toggles the launcher, clears lock-time data, pings and records the new state. unlockOffline
 * saves an unlocked copy of the settings before applying it in the background.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.controllers

import java.util.concurrent.Callable
import android.os.Build
import android.text.TextUtils
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.TaskCallable
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.component.ComponentTask
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.DatabaseRefresher
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.LocationManager2
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.PhaseLockHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.PingManager
import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockAnalytics
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.push.PushRegManager
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.webapp.WebAppManager
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.LockEvent
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoLauncherUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.SyncSettingsWorker
import api.result.SyncSettingsWrapper
import api.result.SyncSuccess
import auth.DeviceAuth
import app.policy.EnterpriseManager
import io.reactivex.rxjava3.functions.Consumer
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.onetime.HouseKeepWorker
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Tracks the current device state and applies synced settings.
 *
 */
object DeviceStateController {
    var pushController = PushRegManager(Nuovo.instance().context())
    /**
     * This is the last applied state. It is loaded from "current_device_state" in init and changed
     * only by applyDeviceState.
     */
    var deviceState = 0

    /**
     * Both flags come from settings.reason. Lock-time values are cleared on an admin lock or admin
     * unlock. The phase lock is interrupted only on an admin or developer-API unlock that also
     * changes the state. Example: reason ADMIN_UNLOCKED, deviceState 1 and new state 0 give (true,
     * true); the same reason with an unchanged state gives (true, false). applyDeviceState calls
     * this before it overwrites deviceState, so the comparison sees the old state.
     */
    fun resetLockState(settings: SyncSettings) {
        val byAdmin = TextUtils.equals(LockEvent.ADMIN_LOCKED.label, settings.reason) ||
            TextUtils.equals(LockEvent.ADMIN_UNLOCKED.label, settings.reason)
        val unlocked = TextUtils.equals(LockEvent.ADMIN_UNLOCKED.label, settings.reason) ||
            TextUtils.equals(LockEvent.DEV_API_UNLOCKED.label, settings.reason)
        resetLockState(byAdmin, unlocked && deviceState != settings.currentDeviceState())
    }

    /** Clears the lock-time settings, and interrupts the phase lock, as asked. */
    fun resetLockState(clearLockTime: Boolean, interruptPhaseLock: Boolean) {
        //clear any setting related to lock time.
        if (clearLockTime) {
            SecurePrefs.putValue(
                "last_locked_by_scheduled_lock_time",
                -1L
            )
            SecurePrefs.putValue("locked_by_first_or_next_date", false)
            SecurePrefs.putValue(
                "key_reason_for_offline",
                ""
            )
        }
        if (interruptPhaseLock) {
            PhaseLockHelper.applyPhaseLockFromSettings(PhaseLockAnalytics.Status.INTERRUPTED.ordinal, true)
        }
    }

    /**
     * Runs on the caller's thread up to the save; only applying the state and the unlock move to
     * an IO thread, and the result of that subscription is not observed.
     */
    fun unlockOffline(authToken: String?, deviceId: String?) {
        Bamboo.warnWithUser("Unlocking using Offline method")
        val storedAuth = DeviceAuth.getToken()
        if (!TextUtils.isEmpty(storedAuth) && !TextUtils.equals(storedAuth, authToken)) {
            Bamboo.warnWithUser("Unlocking using Offline method failed as auth token donot match")
        } else {
            // An empty stored token accepts any authToken; otherwise the supplied token must match
            // it exactly or nothing is unlocked. The stored settings are saved unlocked first, so
            // whatever applies them again later (the network's return) keeps the device unlocked.
            val settings = SyncSettings.getSettingsOnCallingThread() ?: SyncSettings()
            // Saving state 0 means the next subscribeSettings load also routes to
            // EnterpriseManager.unlockDevice.
            settings.setState(0)
            SyncSettings.save(settings)
            // applyDeviceState runs before the unlock call; when deviceState is not yet 0 it
            // toggles the launcher, clears lock data and sets deviceState to 0 first.
            Single.fromCallable<Boolean> {
                applyDeviceState(settings)
                EnterpriseManager.unlockDevice(settings)
                true
            }.subscribeOn(Schedulers.io()).toObservable().subscribe()
        }
    }

    /**
     * settings is asserted non-null, so a null argument throws. The full path runs when the state
     * number differs from deviceState, or when the settings are locked or waiting for activation,
     * so locked settings are re-applied on every call. Example: deviceState 0 and unlocked
     * settings with state 0 only post the sticky SyncSettingsWrapper; deviceState 0 and state 1
     * take the full path.
     */
    fun applyDeviceState(settings: SyncSettings?) {
        val stateHasNotChanged = deviceState == settings!!.currentDeviceState()
        val deviceLockStateChanged =
            if (settings.isLocked() || settings.isWaitingForActivation()) true else false
        if (stateHasNotChanged && !deviceLockStateChanged) {
            // State unchanged, only pass the settings on to subscribers
            (Nuovo.instance() as NuovoInternal).bus.postSticky(SyncSettingsWrapper(settings))
            return
        }
        Bamboo.warnWithUser(
            "State change detected, From %d to %d",
            deviceState,
            settings.currentDeviceState()
        )
        val currentState = settings.currentDeviceState()
        // State 1 is held back while get-started is pending and no check-in time is stored (-1).
        // deviceState then keeps its old value, so the next call sees the change again.
        if (currentState == 1
            && NuovoUtils.isGetStartedPending()
            && SecurePrefs.getLong("key_checkin_time", -1L) == -1L
        ) {
            Bamboo.warnWithUser("Avoid locking as get started button not yet clicked or setup time not completed from updateUI")
        } else {
            /*
             * Toggle the launcher state
             */
            val lockType = currentState
            NuovoLauncherUtils.toggleLauncherState(lockType)
            resetLockState(settings)
            PingManager.INSTANCE.pingNow(true, false)
            if (SecurePrefs.getBooleanOrDefault(
                    "should_sync_location",
                    false
                ) && SecurePrefs.getBooleanOrDefault("tos_location_consent_accepted", false)
            ) {
                LocationManager2.startLocationTimeout()
            }

            // Checked before deviceState is overwritten, so the stored SMS unlock code is cleared
            // only on a move into state 0, such as 1 to 0, and not when 0 is re-applied.
            if (deviceState != settings.currentDeviceState() && settings.currentDeviceState() == 0) {
                SecurePrefs.putValue("unlock_code_in_sms", "")
            }
            deviceState = settings.currentDeviceState()
        }
    }

    /**
     * Loads and applies the stored settings first, then requests a push token only when none is
     * stored; exceptions from the token check are dropped.
     */
    fun checkPushToken() {
        subscribeSettings()
        try {
            val token = SecurePrefs.getString("PUSHY", "")
            if (TextUtils.isEmpty(token)) {
                Bamboo.warnWithUser("Seems we not yet synced push token, So trying on initialize")
                initializePush()
            }
        } catch (e: Exception) {
            // Ignored
        }
    }


    fun scheduleHouseKeeping() {
        try {
            Bamboo.warnWithUser("Scheduling House Keeping Syncs")
            HouseKeepWorker.scheduleHouseKeeping()
        } catch (ex: Exception) {
            Bamboo.warnWithUser("Exception in Scheduling Sync Job %s", ex)
        }
    }

    fun initializePush() {
        pushController.updateToken()
    }


    /**
     * Runs on first access of the object. Registering lets onEventMainThread receive SyncSuccess,
     * including a sticky one posted earlier; the stored state defaults to 0.
     */
    init {
        (Nuovo.instance() as NuovoInternal).bus.register(DeviceStateController)
        deviceState = SecurePrefs.getInt(
            "current_device_state",
            0
        )
    }


    fun subscribeSettings() {
        Single.fromCallable(ComponentTask.LOAD_SYNC_SETTINGS as Callable<Any>)
            .subscribeOn(Schedulers.io())
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Any> {
                override fun accept(data: Any) {
                    val settings = data as SyncSettings?
                    if (SecurePrefs.getBooleanOrDefault(
                            "key_is_death_confirmed",
                            false
                        ) && !DeviceAuth.hasToken()
                    ) {
                        // With death confirmed and no auth token, no EnterpriseManager policy call
                        // is made, but applyDeviceState still runs.
                        Bamboo.warnWithUser("Avoid applying polices as we received death order")
                        applyDeviceState(settings)
                        return
                    }
                    // States 1, 3, 0 and 4 map to lock, phase-one lock, unlock and phase-two lock;
                    // any other state makes no EnterpriseManager call before applyDeviceState.
                    when (settings!!.currentDeviceState()) {
                        1 -> EnterpriseManager.lockDevice(settings)
                        3 -> EnterpriseManager.applyPhaseOneLock(settings)
                        0 -> EnterpriseManager.unlockDevice(
                            settings
                        )

                        4 -> EnterpriseManager.applyPhaseTwoLock(
                            settings
                        )
                    }
                    applyDeviceState(settings)
                    DatabaseRefresher.triggerRefresh()

                    // Only the death flag decides here: with death confirmed but a token present,
                    // the lock actions above still run, while these two calls are skipped.
                    if (!SecurePrefs.getBooleanOrDefault(
                            "key_is_death_confirmed",
                            false
                        )
                    ) {
                        EnterpriseManager.setDefaultDialer(settings.lockScreenMessage)
                        EnterpriseManager.setBlockedMessage(settings.blockMessage, true)
                    }
                }
            }, IgnoreErrorConsumer)
    }

    object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            // Errors are ignored
        }
    }

    /**
     * Sticky, so a SyncSuccess posted before registration is still delivered. w!! sits inside the
     * try, so a null event is caught and logged. subscribeSettings runs after the try in every
     * case, which means settings are reapplied even if an earlier step failed. WebAppManager gets
     * the settings only when they are not locked.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventMainThread(w: SyncSuccess?) {
        try {
            Bamboo.warnWithUser("Received SettingsSynced event")
            PingManager.INSTANCE.handleSyncSettings(w?.syncSettings)
            initializePush()
            w!!.syncSettings?.let {
                if (!it.isLocked()) {
                    WebAppManager.loadSettings(w.syncSettings)
                }
            }
        } catch (ex: Exception) {
            Bamboo.warnWithUser("Exception in Scheduling Ping Job %s", ex)
        }
        subscribeSettings()
    }
}

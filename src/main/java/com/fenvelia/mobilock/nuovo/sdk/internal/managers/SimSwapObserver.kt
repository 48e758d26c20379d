/*
 * Reacts to one loaded SyncSettings by locking the device for a SIM swap or lifting a SIM-swap
 * lock, and does nothing unless an auth token is stored. When lock-on-SIM-swap is on and IMSI
 * numbers are mapped, SimStateHelper decides whether to lock. Locking also needs a recorded
 * check-in time and NuovoUtils.isEnabled(). Whenever no lock is applied and the device is already
 * locked with reason SIM_SWAP_LOCK, it is unlocked with reason SIM_SWAP_UNLOCK; this also happens
 * when the flag is off. Each change is saved and followed by a sync and device-info job.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import androidx.room.EmptyResultSetException
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.DeviceStateController
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.LockEvent
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SimStateHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.DeviceInfoWork
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.SyncSettingsWorker
import app.policy.EnterpriseManager
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

/**
 * As a SingleObserver it gets exactly one onSuccess or onError per subscription; the Disposable is
 * ignored, so this class never cancels the load.
 */
class SimSwapObserver : SingleObserver<SyncSettings> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onSuccess(settings: SyncSettings) {
        // Both unlock paths pass DeviceAuth.getToken() to unlockOffline, and without a token
        // neither the lock path nor the unlock paths run.
        if (!DeviceAuth.hasToken())  return

        if (settings.isLockOnSimSwap) {
            val simImsiNumbers = settings.getMappedImsiNumbers()
            // A null or empty mapping only logs at the else branch; even a device locked for SIM
            // swap stays locked in that case.
            if (!simImsiNumbers.isNullOrEmpty()) {
                /**
                 * If the check-in time is -1, no SIM swap lock is applied.
                 * If the SIM lock flag is disabled and the current reason is SIM lock, the device is unlocked.
                 */
                val shouldLock: Boolean = SimStateHelper.shouldLockDevice(simImsiNumbers, settings)

                if (shouldLock) {
                    // If either condition fails, control falls to the unlock check below instead
                    // of returning.
                    if (SecurePrefs.getLong("key_checkin_time", -1) != -1L &&
                        NuovoUtils.isEnabled()
                    ) {

                        if (settings.isLocked()) {
                            // A device locked for another reason is re-locked here with the SIM
                            // swap reason unless this stored flag is true.
                            if ((SecurePrefs.getBoolean("key_sync_sim_swap_lock_status"))) {
                                Bamboo.i("simstate :Not Locking device by sim swap because device already in locked state")
                                return
                            }
                        }

                        Bamboo.i("simstate : Locking device due to sim swap")
                        // State 1 is the same value SmsLockObserver writes when it locks, and the
                        // reason is set before saving so the stored record names SIM_SWAP_LOCK.
                        settings.setState(1)
                        settings.setReason(LockEvent.SIM_SWAP_LOCK.label)
                        SyncSettings.save(settings)
                        EnterpriseManager.lockDevice(settings)
                        DeviceStateController.applyDeviceState(settings)
                        PingManager.INSTANCE.resetPingSchedule()
                        // The first argument is 0 on this lock path and 1 on both unlock paths;
                        // the reason label goes along with it.
                        SyncSettingsWorker.scheduleOneTimeWithReason(
                            0,
                            LockEvent.SIM_SWAP_LOCK.label
                        )
                        DeviceInfoWork.Companion.schedule(false)
                        // Returning here keeps the unlock check below from undoing the lock just
                        // applied.
                        return
                    }
                }

                // Only a lock whose reason is SIM_SWAP_LOCK is lifted, so locks set for other
                // reasons (for example SMS_LOCK) are left alone.
                if (LockEvent.SIM_SWAP_LOCK.label.equals(settings.reason) && settings.isLocked()) {
                    /*
                    * If the device is locked because of a sim swap,
                    * unlock it with the sim swap unlock reason
                    * */
                    Bamboo.i("simstate : Un-Locking device due to sim swap")

                    // Only the reason is changed before saving; this method does not set the state
                    // on unlock.
                    settings.setReason(LockEvent.SIM_SWAP_UNLOCK.label)
                    SyncSettings.save(settings)
                    DeviceStateController.unlockOffline(DeviceAuth.getToken(), null)
                    SyncSettingsWorker.scheduleOneTimeWithReason(
                        1,
                        LockEvent.SIM_SWAP_UNLOCK.label
                    )
                    DeviceInfoWork.schedule(false)
                }

            } else {
                Bamboo.i("simstate : Not getting imsi numbers after conversion to list")
            }
        } else if (LockEvent.SIM_SWAP_LOCK.label.equals(settings.reason) && settings.isLocked()) {
            /**
             * If Sim Lock flag is disabled but current lock reason is Sim Swap then apply SIM_SWAP_UNLOCK
             */
            Bamboo.i("simstate : Admin disabled sim lock flag from dashboard so Un-Locking device due to sim swap")
            settings.setReason(LockEvent.SIM_SWAP_UNLOCK.label)
            SyncSettings.save(settings)
            DeviceStateController.unlockOffline(DeviceAuth.getToken(), null)
            SyncSettingsWorker.scheduleOneTimeWithReason(
                1,
                LockEvent.SIM_SWAP_UNLOCK.label
            )
            DeviceInfoWork.schedule(false)
        }
    }

    /**
     * Any other error is dropped without logging.
     */
    override fun onError(e: Throwable) {
        if (e is EmptyResultSetException) {
            Bamboo.i("simstate : SyncSettings not found for SIM swap check")
        }
    }
}

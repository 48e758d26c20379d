/*
 * Checks one incoming SMS against the stored SyncSettings and locks the device or hands over an
 * unlock code. The sender must pass SmsLockValidator.isSenderValid against the whitelist. The body
 * is then tested first against the lock prefix and only then against the unlock prefix. A lock
 * sets state 1 and reason SMS_LOCK, saves, locks, schedules a sync and applies the state. An
 * unlock takes the first run of digits after the prefix. That code is either stored for the custom
 * lock screen or posted as an UnlockCodeEvent on the SDK event bus. SmsLockValidator.validateSms
 * creates one observer per message and subscribes it on the io scheduler.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import android.text.TextUtils
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import api.result.UnlockCodeEvent
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.DeviceStateController
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoOptional
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.webapp.WebAppManager
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.LockEvent
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.SyncSettingsWorker
import app.policy.EnterpriseManager
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class SmsLockObserver(val sender: String?, val body: String?, val validator: SmsLockValidator) : Observer<NuovoOptional<SyncSettings>> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(syncSettings: NuovoOptional<SyncSettings>) {
        // An empty optional means no settings are stored, and the message is then ignored.
        val settings = syncSettings.get()
        if (settings != null && NuovoUtils.isEnabled() && !TextUtils.isEmpty(sender) && !TextUtils.isEmpty(body)) {

            var isSenderValid = false
            val whiteListedSenders = settings.whitelistedSmsSenders
            // With a null or empty whitelist the sender is never valid, so every SMS is ignored.
            if (!whiteListedSenders.isNullOrEmpty()) {
                isSenderValid = validator.isSenderValid(whiteListedSenders, sender!!)
            }

            if (isSenderValid) {
                //sms sender is valid lets proceed further and validate sms content
                val lockValidationPattern = settings.getLockValidationPattern()
                var smsContentValid: Boolean
                //sms received from whitelisted sender, lets validate body now
                // check for device lock
                if (!TextUtils.isEmpty(lockValidationPattern)) {

                    // The pattern is compared as a literal, case-sensitive prefix, not as a regex.
                    smsContentValid = validator.isPrefixMatch(lockValidationPattern!!, body!!)
                    if (smsContentValid) {
                        // validation successful lets lock device
                        val isSmsLockEnabled = SecurePrefs.getBooleanOrDefault("is_sms_lock_enabled", false)
                        // This flag defaults to false, so SMS locking is off until the key has
                        // been written.
                        if (isSmsLockEnabled) {
                            if (!settings.isLocked()) {
                                Bamboo.i("SMS : Locking device due to SMS lock");
                                settings.setState(1)
                                val currentLockReason: LockEvent = LockEvent.SMS_LOCK
                                settings.setReason(currentLockReason.label)
                                SyncSettings.save(settings)
                                EnterpriseManager.lockDevice(settings)
                                SyncSettingsWorker.scheduleOneTimeWithReason(0, currentLockReason.label)
                                DeviceStateController.applyDeviceState(settings)
                            } else {
                                Bamboo.i("SMS : avoid locking of device as device is already locked");
                            }
                        }
                        // This return runs even when SMS lock is disabled or the device is already
                        // locked, so a body that starts with the lock prefix is never checked for
                        // unlock.
                        return
                    }
                }

                // Device lock not requested, check for unlock request
                val unlockValidationPattern = settings.getUnlockValidationPattern()
                if (!TextUtils.isEmpty(unlockValidationPattern)) {

                    smsContentValid = validator.isPrefixMatch(unlockValidationPattern!!, body!!)
                    if (smsContentValid) {
                        // validation successful check for unlock code extraction
                        val isSmsUnlockEnabled = SecurePrefs.getBooleanOrDefault("is_sms_unlock_enabled", false)
                        if (isSmsUnlockEnabled) {
                            // Every occurrence of the prefix is removed, not only the leading one:
                            // prefix "UNLOCK" and body "UNLOCK 4821" leave " 4821".
                            val bodyAfterRemoval = body.replace(unlockValidationPattern, "")
                            val digitRegex = "\\d+"
                            // Only the first digit run is taken: " 12 34" yields "12". If the body
                            // has no digits, the result is null and nothing happens.
                            val unlockCode = validator.extractUnlockCode(digitRegex, bodyAfterRemoval)
                            if (!TextUtils.isEmpty(unlockCode)) {
                                val isCustomLockScreenEnabled = SecurePrefs.getBooleanOrDefault("is_custom_lock_screen", false)
                                if (isCustomLockScreenEnabled) {
                                    // The code goes to secure storage, and the web view is
                                    // refreshed so the custom lock screen can read it.
                                    SecurePrefs.putValue("unlock_code_in_sms", unlockCode)
                                    WebAppManager.refreshWebView()
                                } else {
                                    // The cast is needed to reach eventBus, which is not taken
                                    // from the public Nuovo type here.
                                    val nuovo = Nuovo.instance() as NuovoInternal
                                    val pEventBus = nuovo.eventBus
                                    pEventBus.post(UnlockCodeEvent(unlockCode!!))
                                }
                            }
                        }
                        // A body that matches the unlock prefix ends handling here whether or not
                        // SMS unlock is enabled.
                        return
                    }
                }
            }
        }
    }

    override fun onError(e: Throwable) {
        // Errors from loading the settings are only logged; the SMS is dropped.
        Bamboo.e(e, "Error")
    }

    override fun onComplete() {}
}

/*
 * Receives call events from the `PhoneCallReceiver` base class and applies the SDK's call policy.
 * An incoming call is checked against `CallBlocker` and the Transsion power apps are switched with
 * `false`; when an incoming call ends they are switched back with `true`. Ended and missed calls
 * schedule a `ReceiverCallback` for this receiver two seconds later, and a missed call also
 * resubscribes device settings. The companion filter lists the two broadcasts the base class
 * needs.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.policy.EnterpriseManager
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.DeviceStateController
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.CallBlocker
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import java.util.concurrent.TimeUnit

internal class NuovoCallBroadCastReceiver : PhoneCallReceiver() {

    override fun onIncomingCallReceived(context: Context?, phoneNumber: String?) {
        Bamboo.warnWithUser("phone call : onIncomingCallReceived with phone number - %s", phoneNumber)

        // Runs before the package change, so the number check is not delayed by the suspension
        // calls.
        CallBlocker.checkNumberToDisconnect(phoneNumber)
        setTranssionAppsEnabled(false)
    }

    override fun onIncomingCallAnswered(context: Context?, phoneNumber: String?) {
        Bamboo.warnWithUser("phone call : onIncomingCallAnswered with phone number - %s", phoneNumber)
    }

    override fun onIncomingCallEnded(context: Context?, phoneNumber: String?) {
        Bamboo.warnWithUser("phone call : onIncomingCallEnded with phone number - %s", phoneNumber)
        // The two-second delay gives the call state time to settle before the callback runs.
        RxTaskRunner.runAfterDelay(
            2,
            TimeUnit.SECONDS,
            ReceiverCallback(this)
        )
        setTranssionAppsEnabled(true)
    }

    override fun onOutgoingCallStarted(context: Context?, phoneNumber: String?) {}

    override fun onOutgoingCallEnded(context: Context?, phoneNumber: String?) {
        Bamboo.warnWithUser("phone call : onOutgoingCallEnded with phone number - %s", phoneNumber)
        // Outgoing calls schedule the callback but leave the Transsion packages as they are.
        RxTaskRunner.runAfterDelay(
            2,
            TimeUnit.SECONDS,
            ReceiverCallback(this)
        )
    }

    override fun onMissedCall(context: Context?, phoneNumber: String?) {
        Bamboo.warnWithUser("phone call : onMissedCall with phone number - %s", phoneNumber)
        // Unlike the other end-of-call handlers, a missed call does not call
        // `setTranssionAppsEnabled`.
        DeviceStateController.subscribeSettings()
        RxTaskRunner.runAfterDelay(
            2,
            TimeUnit.SECONDS,
            ReceiverCallback(this)
        )
    }

    fun setTranssionAppsEnabled(enable: Boolean) {
        // The flag is passed unchanged to `setPackageSuspended` for each package, and only on
        // devices that `Utils.isRestrictedOem` reports.
        if (Utils.isRestrictedOem()) {
            EnterpriseManager.setPackageSuspended("com.transsion.powercenter", enable)
            EnterpriseManager.setPackageSuspended("com.transsion.batterylab", enable)
            // Defaults to 0 when nothing is stored, so the smart panel is left alone unless the
            // saved state is exactly 1.
            val currentDeviceState = SecurePrefs.getInt("current_device_state", 0)
            if (currentDeviceState == 1) {
                EnterpriseManager.setPackageSuspended("com.transsion.smartpanel", enable)
            }
        }
    }

    companion object {
        fun createFilter(): IntentFilter {
            val filter = IntentFilter()
            // Both actions are needed: phone-state changes cover incoming calls, and
            // new-outgoing-call supplies the dialed number.
            filter.addAction(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL)
            return filter
        }
    }
}

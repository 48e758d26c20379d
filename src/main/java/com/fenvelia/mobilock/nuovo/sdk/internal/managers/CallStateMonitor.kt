/*
 * Watches phone-state broadcasts and, when the call state returns to idle from ringing or offhook,
 * reloads enterprise settings and stops listening. registerReceiver stores a fresh
 * PhoneStateReceiver in receiver, which unregisterReceiver removes. Because the receiver
 * unregisters itself at the first return to idle, registerReceiver must be called again to watch
 * the next call. isInCall reads the telephony manager directly and does not use the receiver.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.telephony.TelephonyManager
import android.telephony.TelephonyManager.CALL_STATE_IDLE
import android.telephony.TelephonyManager.CALL_STATE_OFFHOOK
import android.telephony.TelephonyManager.CALL_STATE_RINGING
import app.policy.EnterpriseManager
import io.reactivex.rxjava3.schedulers.Schedulers
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils

object CallStateMonitor {

    var receiver: PhoneStateReceiver? = null


    /**
     * True only while offhook; ringing, a null manager or any exception gives false.
     */
    internal val isInCall: Boolean
        get() {
            try {
                val telephonyManager = Utils.getTelephonyManager()
                return telephonyManager != null && telephonyManager.callState == TelephonyManager.CALL_STATE_OFFHOOK
            } catch (ignored: Exception) {
            }

            return false
        }

    fun registerReceiver() {
        try {
            // Calling this twice replaces the stored receiver, so only the latest one can be
            // unregistered.
            receiver = PhoneStateReceiver()

            Nuovo.instance().context()
                    .registerReceiver(receiver, receiver!!.buildFilter())

        } catch (ignored: Exception) {
        }

    }


    fun unregisterReceiver() {
        try {
            if (receiver != null) {
                Nuovo.instance().context().unregisterReceiver(receiver)
            }
        } catch (ignored: Exception) {
        }

    }

    class PhoneStateReceiver : BroadcastReceiver() {
        /**
         * Starts at idle, so an idle broadcast right after registration changes nothing.
         */
        private var lastState = CALL_STATE_IDLE

        internal fun buildFilter(): IntentFilter {
            val intentFilter = IntentFilter()
            intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            return intentFilter
        }

        override fun onReceive(context: Context, intent: Intent) {
            if (intent.extras == null) return

            val state = intent.extras!!.getString(TelephonyManager.EXTRA_STATE)
            val incomingNumber = intent.extras!!.getString(TelephonyManager.EXTRA_INCOMING_NUMBER)

            // Any state other than ringing or offhook, including a missing EXTRA_STATE, maps to
            // idle.
            var callState = CALL_STATE_IDLE

            if (state == TelephonyManager.EXTRA_STATE_RINGING) {
                callState = CALL_STATE_RINGING

            } else if (state == TelephonyManager.EXTRA_STATE_OFFHOOK) {
                callState = CALL_STATE_OFFHOOK
            }

            // Only changes act. For example, ringing then offhook then idle reloads the settings
            // once, at idle.
            if (lastState != callState) {
                if (callState == CALL_STATE_IDLE) {
                    Bamboo.warnWithUser("call ended..going to apply outgoing call policy as per dashboard")
                    EnterpriseManager.reloadSettings().subscribeOn(Schedulers.io()).subscribe({ }, { })
                    unregisterReceiver()
                }

                lastState = callState
            }
        }
    }
}

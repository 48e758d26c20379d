/*
 * TelephonyCallback for API 31 and later that turns raw call-state changes into call events on
 * IPhoneCallCallbacks. The events are incoming received, answered, missed and ended, and outgoing
 * started and ended. The number comes from the "incoming_number" extra of the delegator's latest
 * intent, then EXTRA_PHONE_NUMBER on OFFHOOK, then the cached incoming or saved number. lastState
 * and isIncoming decide which event fires. A repeated state fires nothing. The context is set only
 * by updateData, so callbacks receive null until the delegator pushes an intent.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models

import android.content.Context
import android.content.Intent
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.annotation.RequiresApi
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import java.util.Date

@RequiresApi(31)
class SPhoneStateListener(
    callCallbacks: IPhoneCallCallbacks,
    delegator: PhoneCallStateListenerDelegator?,
    slotIndex: Int,
) : TelephonyCallback(), TelephonyCallback.CallStateListener {
    /**
     * Starts at 0, the value of CALL_STATE_IDLE, so a first IDLE report is treated as a repeat and
     * ignored.
     */
    private var lastState = 0
    /**
     * Set by RINGING and by an answered call, and cleared by an outgoing OFFHOOK. IDLE uses it to
     * choose between the incoming-ended and outgoing-ended events.
     */
    private var isIncoming = false
    private var context: Context? = null
    private var currentIncomingNumber: String? = null
    private var callStartTime: Date? = null
    /**
     * The number passed to the answered, outgoing and ended callbacks. It is written at RINGING
     * and, under the rule below, at OFFHOOK.
     */
    private var savedNumber: String? = null
    private var currentIntent: Intent? = null

    private var callCallbacks: IPhoneCallCallbacks? = null
    private var delegator: PhoneCallStateListenerDelegator? = null
    private var simSlotIndex: Int

    init {
        this.callCallbacks = callCallbacks
        this.delegator = delegator
        this.simSlotIndex = slotIndex
    }

    override fun onCallStateChanged(state: Int) {
        Bamboo.debug("phone call : sim index - %s - onCallStateChanged received with state - %s", simSlotIndex, state)
        var number: String? = null
        try {
            // Pulls the delegator's latest intent first, so the extras read below come from the
            // newest broadcast, not just the one set by updateData.
            updateIntentData()
            if (currentIntent != null) {
                number = currentIntent!!.getStringExtra("incoming_number")
            }
        } catch (exception: Exception) {
        }
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (TextUtils.isEmpty(number)) {
                if (currentIntent != null) {
                    number = currentIntent!!.getStringExtra(Intent.EXTRA_PHONE_NUMBER)
                }
            }
            // Overwritten on every OFFHOOK, except by an empty number right after RINGING, so an
            // answered call keeps the number saved at RINGING.
            if (!TextUtils.isEmpty(number) || lastState != TelephonyManager.CALL_STATE_RINGING) {
                savedNumber = number
            }
        }
        onCallStateChangedInternal(state, number)
    }

    private fun updateIntentData() {
        // Without a delegator, the intent from updateData is kept.
        if (delegator != null) {
            currentIntent = delegator?.currentIntent
        }
        if (currentIntent != null) {
            try {
                currentIncomingNumber = currentIntent!!.getStringExtra("incoming_number")
                Bamboo.info("phone call : new listener current number - %s", currentIncomingNumber)

            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Example: RINGING with "+100" saves it and fires onIncomingCallReceived. A following OFFHOOK,
     * with lastState RINGING, fires onIncomingCallAnswered("+100"). A later IDLE, with isIncoming
     * true, fires onIncomingCallEnded. RINGING followed straight by IDLE fires onMissedCall
     * instead. IDLE followed by OFFHOOK fires onOutgoingCallStarted.
     */
    fun onCallStateChangedInternal(state: Int, number: String?) {
        var number = number
        if (TextUtils.isEmpty(number)) {
            number = currentIncomingNumber
        }
        if (TextUtils.isEmpty(number)) {
            number = savedNumber
        }

        // Returns before lastState is written, so duplicate reports leave the state machine
        // unchanged.
        if (lastState == state) {
            return
        }

        when (state) {
            TelephonyManager.CALL_STATE_RINGING -> {
                isIncoming = true
                callStartTime = Date()
                savedNumber = number
                if (callCallbacks != null) {
                    callCallbacks!!.onIncomingCallReceived(context, number)
                }
            }

            // The outgoing and answered events pass savedNumber, which was updated in
            // onCallStateChanged. They do not use the fallback-resolved number computed above.
            TelephonyManager.CALL_STATE_OFFHOOK -> if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                isIncoming = false
                callStartTime = Date()
                if (callCallbacks != null) {
                    callCallbacks!!.onOutgoingCallStarted(context, savedNumber)
                }
            } else {
                isIncoming = true
                callStartTime = Date()
                if (callCallbacks != null) {
                    callCallbacks!!.onIncomingCallAnswered(context, savedNumber)
                }
            }

            // RINGING straight to IDLE counts as missed. Otherwise isIncoming separates the end of
            // an answered incoming call from the end of an outgoing call.
            TelephonyManager.CALL_STATE_IDLE -> {
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    if (callCallbacks != null) {
                        callCallbacks!!.onMissedCall(context, savedNumber)
                    }
                } else if (isIncoming) {
                    if (callCallbacks != null) {
                        callCallbacks!!.onIncomingCallEnded(context, savedNumber)
                    }
                } else {
                    if (callCallbacks != null) {
                        callCallbacks!!.onOutgoingCallEnded(context, savedNumber)
                    }
                }
            }
        }

        lastState = state
    }

    /**
     * Called by the delegator for every intent it relays. It also supplies the context used in all
     * callbacks.
     */
    fun updateData(context: Context?, intent: Intent) {
        this.context = context
        this.currentIntent = intent
    }
}

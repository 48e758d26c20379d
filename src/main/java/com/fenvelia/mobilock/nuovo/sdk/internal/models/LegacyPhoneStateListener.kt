/*
 * Turns raw call-state changes for one SIM slot into higher-level call events on
 * IPhoneCallCallbacks: incoming received, answered or ended, missed, and outgoing started or
 * ended. onCallStateChanged fills a missing number from the current intent, which comes from the
 * delegator if there is one and otherwise from updateData. It also keeps savedNumber current for
 * OFFHOOK, then hands off to onCallStateChangedInternal, which compares the new state with
 * lastState to pick the event. lastState, isIncoming and savedNumber carry over between calls.
 * Context is set only by updateData, so callbacks receive a null context until it has been called.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models

import android.content.Context
import android.content.Intent
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo

/**
 * Legacy call state listener
 *
 */
class LegacyPhoneStateListener(
    private var callCallbacks: IPhoneCallCallbacks?,
    private var delegator: PhoneCallStateListenerDelegator?,
    private var simSlotIndex: Int
) :
    PhoneStateListener() {
    /**
     * Starts at 0, which is TelephonyManager.CALL_STATE_IDLE, so a first IDLE report is treated as
     * no change and dropped.
     */
    private var lastState = 0
    /**
     * Set at RINGING or OFFHOOK and read at IDLE to tell an ended answered call from an ended
     * outgoing one; IDLE does not reset it.
     */
    private var isIncoming = false
    /**
     * The number reported by every callback except onIncomingCallReceived.
     */
    private var savedNumber: String? = null

    private var currentIncomingNumber: String? = null
    private var currentIntent: Intent? = null
    private var context: Context? = null

    /**
     * Only the RINGING branch uses the resolved phoneNumber; the OFFHOOK and IDLE branches report
     * savedNumber.
     */
    private fun onCallStateChangedInternal(state: Int, phoneNumber: String?) {
        //Fall back to the number from the intent, then to the last saved number
        var phoneNumber = phoneNumber
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = currentIncomingNumber
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = savedNumber
        }
        // Repeated reports of the same state fire nothing.
        if (lastState == state) {
            //No change, debounce extras
            return
        }
        when (state) {
            TelephonyManager.CALL_STATE_RINGING -> {
                isIncoming = true
                savedNumber = phoneNumber
                if (callCallbacks != null) {
                    callCallbacks!!.onIncomingCallReceived(context, phoneNumber)
                }
            }

            // OFFHOOK straight after RINGING means the incoming call was answered; from IDLE, or
            // the initial 0, it is an outgoing call.
            TelephonyManager.CALL_STATE_OFFHOOK ->                 //Transition of ringing->offhook are pickups of incoming calls
                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    isIncoming = false

                    if (callCallbacks != null) {
                        callCallbacks!!.onOutgoingCallStarted(context, savedNumber)
                    }
                } else {
                    isIncoming = true

                    if (callCallbacks != null) {
                        callCallbacks!!.onIncomingCallAnswered(context, savedNumber)
                    }
                }

            // Example: RINGING then IDLE gives onMissedCall; RINGING, OFFHOOK, IDLE gives
            // received, answered, then onIncomingCallEnded; OFFHOOK from idle then IDLE gives
            // outgoing started, then ended.
            TelephonyManager.CALL_STATE_IDLE ->                 //Went to idle-  this is the end of a call.  What type depends on previous state(s)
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
        // Updated only after dispatch, so the branches above still see the previous state. If a
        // callback throws, this line is skipped and the same state is processed again next time.
        lastState = state
    }

    /**
     * When a delegator exists, its intent replaces the one stored by updateData.
     * currentIncomingNumber keeps its old value whenever there is no intent.
     */
    private fun updateIntentData() {
        if (delegator != null) {
            currentIntent = delegator!!.currentIntent
        }
        if (currentIntent != null) {
            try {
                currentIncomingNumber = currentIntent!!.getStringExtra("incoming_number")
            } catch (e: Exception) {
                //Do nothing
            }
        }
    }

    /**
     * The intent stored here is used only while no delegator is set.
     */
    fun updateData(context: Context?, intent: Intent) {
        this.context = context
        currentIntent = intent
    }

    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        Bamboo.log("phone call : sim index - %s - onCallStateChanged received with state - %s, phone no - %s",
            simSlotIndex, state, phoneNumber)
        var phoneNumber: String? = phoneNumber
        // Refreshes the intent and currentIncomingNumber before the number fallbacks below read
        // them.
        updateIntentData()

        if (TextUtils.isEmpty(phoneNumber)) {
            if (currentIntent != null) {
                try {
                    phoneNumber = currentIntent!!.getStringExtra("incoming_number")
                } catch (e: Exception) {
                    //Do nothing
                }
            }
        }

        // savedNumber is replaced here, except by an empty number right after RINGING. The
        // OFFHOOK callbacks then report this number, or the one saved at RINGING.
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            /**
             * Outgoing call notification sent only when call state goes to off hook
             */
            if (TextUtils.isEmpty(phoneNumber)) {
                // For outgoing calls, the dialled number can arrive in the PHONE_NUMBER extra
                // instead of incoming_number.
                if (currentIntent != null) {
                    phoneNumber = currentIntent!!.getStringExtra("android.intent.extra.PHONE_NUMBER")
                }
            }
            if (!TextUtils.isEmpty(phoneNumber) || lastState != TelephonyManager.CALL_STATE_RINGING) {
                savedNumber = phoneNumber
            }
        }

        // Exceptions from the callbacks are logged here instead of propagating into the telephony
        // listener.
        try {
            onCallStateChangedInternal(state, phoneNumber)
        } catch (e: Exception) {
            Bamboo.logException(e, "phone call Exception while legacy onCallStateChangedInternal")
        }
    }
}

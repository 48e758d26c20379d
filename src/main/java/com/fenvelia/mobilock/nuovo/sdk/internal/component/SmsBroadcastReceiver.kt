/*
 * Passes incoming SMS to SmsLockValidator when the device holds an auth token and at least one of
 * the SMS lock or SMS unlock prefs is on. Each message is validated with its body and displayed
 * sender. Any exception, from parsing or validation, ends handling of the rest of the broadcast.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.provider.Telephony
import android.telephony.SmsMessage
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.SmsLockValidator

class SmsBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            if (!DeviceAuth.hasToken()) {
                return
            }
            // getMessagesFromIntent gives one SmsMessage per PDU, so a multipart text is validated
            // part by part rather than as one body.
            val messages: Array<SmsMessage>? = Telephony.Sms.Intents.getMessagesFromIntent(intent)
            if (!messages.isNullOrEmpty()) {
                for (message in messages) {
                    val messageBody = message.messageBody
                    // The prefs are read again for each message. With both off, every message is
                    // dropped unvalidated.
                    if (SecurePrefs.getBooleanOrDefault(
                            "is_sms_unlock_enabled",
                            false
                        ) ||
                        SecurePrefs.getBooleanOrDefault(
                            "is_sms_lock_enabled",
                            false
                        )
                    ) {
                        SmsLockValidator.validateSms(
                            messageBody,
                            message.displayOriginatingAddress
                        )
                    }
                }
            }
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "Exception while receiving sms")
        }
    }

    companion object {
        fun createFilter(): IntentFilter {
            val intentFilter = IntentFilter()
            intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED")
            return intentFilter
        }
    }
}

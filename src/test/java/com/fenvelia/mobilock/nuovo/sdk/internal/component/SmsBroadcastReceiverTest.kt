package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.content.Intent
import android.os.Looper
import android.provider.Telephony
import com.android.internal.telephony.GsmAlphabet
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.NuovoHomeScreen
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.LockEvent
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.enrolledLockDevice
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class SmsBroadcastReceiverTest {

    /** An SMS-DELIVER PDU from an international number, as the radio hands it to the app. */
    private fun sms(from: String, body: String): Intent {
        val digits = from.removePrefix("+")
        val address = (if (digits.length % 2 == 1) digits + "F" else digits).chunked(2).joinToString("") { it.reversed() }
        val hex = "0004%02X91%s0000%s".format(digits.length, address, "42106000000000") +
            GsmAlphabet.stringToGsm7BitPacked(body).joinToString("") { "%02X".format(it) }
        val pdu = hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        return Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", arrayOf<Any>(pdu)).putExtra("format", "3gpp")
    }

    private fun device(state: Int) = enrolledLockDevice().also {
        SyncSettings.save(Gson().fromJson("""{"device_state":$state,"whitelisted_sms_senders":["+256700000001"],
            "lock_validation_pattern":"LOCK","unlock_validation_pattern":"UNLOCK"}""", SyncSettings::class.java))
        SecurePrefs.putValue("is_sms_lock_enabled", true)
        SecurePrefs.putValue("is_sms_unlock_enabled", true)
    }

    @Test
    fun unlockCodeFromTheWhitelistedSenderReachesTheLockScreenOnly() {
        val app = device(1)
        Robolectric.buildActivity(NuovoHomeScreen::class.java).setup()
        app.sendBroadcast(sms("+256711111111", "UNLOCK 1111"))
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", SecurePrefs.getString("unlock_code_in_sms", ""))

        app.sendBroadcast(sms("+256700000001", "UNLOCK 4821"))
        waitUntil { SecurePrefs.getString("unlock_code_in_sms", "") == "4821" }
        assertEquals(1, SecurePrefs.getInt("current_device_state", 0))
    }

    @Test
    fun lockCommandFromTheWhitelistedSenderLocksTheDevice() {
        val app = device(0)
        app.sendBroadcast(sms("+256700000001", "LOCK"))
        waitUntil { SecurePrefs.getInt("current_device_state", 0) == 1 }
        assertEquals(LockEvent.SMS_LOCK.label, SyncSettings.getSettingsOnCallingThread()!!.reason)
        waitUntil { shadowOf(app).nextStartedActivity?.component?.className?.endsWith("NuovoLauncher") == true }
    }
}

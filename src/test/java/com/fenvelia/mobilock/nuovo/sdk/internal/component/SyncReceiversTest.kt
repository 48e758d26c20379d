package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.InactivityManager
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.LockEvent
import com.google.gson.Gson
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.servers.LockStateEndpoints
import testing.SyncedDevice
import testing.waitUntil

/** The network and user-present broadcasts on a locked device. */
@RunWith(RobolectricTestRunner::class)
class SyncReceiversTest {
    private val device = SyncedDevice()

    /** Locked on the server as on the device, so that a settings sync meanwhile keeps the lock. */
    private fun locked(reason: LockEvent) {
        val settings = """{"device_state":1,"device_state_reason":"${reason.label}"}"""
        LockStateEndpoints.setSettings(device.registered.id, settings)
        SyncSettings.save(Gson().fromJson(settings, SyncSettings::class.java))
    }

    private fun broadcast(action: String) {
        device.app.sendBroadcast(Intent(action))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aLockedDeviceReportsItsLockWhenTheNetworkChanges() {
        SecurePrefs.putValue("key_checkin_time", 1L)
        locked(LockEvent.ADMIN_LOCKED)
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION)
        waitUntil { device.server.pings.any { it["device_state"].asInt == 1 } }
    }

    @Test
    fun theUserBackOnlineLiftsTheInactivityLock() {
        locked(LockEvent.INACTIVITY_LOCK)
        InactivityManager.setInactivityInterval(24)
        SecurePrefs.putValue("key_last_connected_time", System.currentTimeMillis())
        broadcast(Intent.ACTION_USER_PRESENT)
        waitUntil { LockStateEndpoints.lockState(device.registered.id) == 0 }
    }
}

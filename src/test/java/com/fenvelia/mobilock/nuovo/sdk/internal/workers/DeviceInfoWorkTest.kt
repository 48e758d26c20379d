package com.fenvelia.mobilock.nuovo.sdk.internal.workers

import android.Manifest
import android.app.Application
import androidx.work.WorkManager
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.push.PushRegManager
import com.fenvelia.mobilock.nuovo.sdk.internal.push.PushRegistrar.PushToken
import com.fenvelia.mobilock.nuovo.sdk.internal.push.PushRegistrar.PushType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.SyncedDevice
import testing.waitUntil

/** The device's details and its push token, sent with the device update. */
@RunWith(RobolectricTestRunner::class)
class DeviceInfoWorkTest {
    private val device = SyncedDevice()

    /** Runs the device-info work, with the phone-state permission (which the SDK grants itself in the background at start-up) granted. */
    private fun runDeviceInfoWork(forcefully: Boolean) {
        shadowOf(device.app as Application).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val infos = { WorkManager.getInstance(device.app).getWorkInfosForUniqueWork(DeviceInfoWork.TAG).get() }
        val before = infos().map { it.id }
        DeviceInfoWork.schedule(forcefully)
        waitUntil { infos().any { it.id !in before && it.state.isFinished } }
    }

    @Test
    fun detailsAreSentOnlyWhenTheyChangedOrWhenForced() {
        runDeviceInfoWork(false)
        assertNotNull(device.registered.info)
        device.registered.info = null
        runDeviceInfoWork(false)
        assertNull(device.registered.info)
        runDeviceInfoWork(true)
        assertNotNull(device.registered.info)
    }

    @Test
    fun aNewPushTokenIsSentOnce() {
        val manager = PushRegManager(device.app)
        // The SDK may send the device's details of itself meanwhile: the updates that carry a push token count.
        val tokenUpdates = { device.registered.updates.mapNotNull { it["pushy_token"]?.asString } }
        manager.syncPushToken(PushToken(PushType.PUSHY, "pushy-2")).toBlocking().single()
        assertEquals(listOf("pushy-2"), tokenUpdates())
        assertEquals("pushy-2", SecurePrefs.getString("PUSHY", null))
        assertEquals(0, manager.syncPushToken(PushToken(PushType.PUSHY, "pushy-2")).toList().toBlocking().single().size)
        assertEquals(listOf("pushy-2"), tokenUpdates())
    }
}

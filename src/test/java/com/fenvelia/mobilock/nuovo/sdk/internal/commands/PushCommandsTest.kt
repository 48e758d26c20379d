package com.fenvelia.mobilock.nuovo.sdk.internal.commands

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.EnrollmentStatus
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.fenvelia.mobilock.nuovo.sdk.internal.component.NuovoDeviceAdmin
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.PingManager
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.onetime.HouseKeepWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.servers.LockServer
import stubs.servers.LockStateEndpoints
import stubs.servers.LockSyncEndpoints
import testing.SyncedDevice
import testing.waitUntil

/** Commands the lock server pushes, through the Pushy receiver to the command handlers, each acknowledged; a deleted device can enrol again. */
@RunWith(RobolectricTestRunner::class)
class PushCommandsTest {
    private val device = SyncedDevice()

    private fun property(key: String, value: String, type: Int) =
        "property" to mapOf("property_key" to key, "property_value" to value, "property_type" to type)

    @Test
    fun eachKindOfPushRunsAndIsAcknowledged() {
        // The server holds the settings it pushes, so that a sync of them meanwhile gives the same.
        val settings = """{"device_state":0,"is_sms_lock_enabled":true}"""
        LockStateEndpoints.setSettings(device.registered.id, settings)
        val commands = listOf(
            device.push("nuovo.property_update", property("location_sync_interval", "60000", 1)),
            device.push("nuovo.property_update", property("key_checkin_time", "1700000000000", 2)),
            device.push("nuovo.message", "message" to mapOf("body" to "Your payment is due", "sent_at" to "1700000000", "sender" to mapOf("id" to "7", "name" to "Lender"))),
            device.push("nuovo.settings_changed", "settings" to settings),
            device.push("nuovo.ping", "sync_location" to false),
            device.push("nuovo.awake"),
            device.push("nuovo.device_properties_changed"),
            device.push("nuovo.settings_changed"),
            device.push("nuovo.request_knox_activation"))
        waitUntil { commands.all { it.receivedAt != null } }
        // An Int property read as the Long that the location alarm reads, and a Long one.
        assertEquals(60000L, SecurePrefs.getLong("location_sync_interval", 0))
        assertEquals(1700000000000L, SecurePrefs.getLong("key_checkin_time", 0))
        assertEquals("Your payment is due", device.db.getMessageDao().getUnseen().single().content())
        assertTrue(SecurePrefs.getBoolean("is_sms_lock_enabled"))
        // A settings push without settings leaves the housekeeping to do.
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(device.app).getWorkInfosForUniqueWork(HouseKeepWorker.WORK_TAG).get().single().state)
        waitUntil { device.server.pings.isNotEmpty() && device.db.getDevicePropertiesDao().getProperties() != null }
    }

    @Test
    fun aDeletedDeviceClearsItsDataAndANewCodeEnrolsItAgain() {
        val delete = device.push("nuovo.delete_device")
        waitUntil { delete.receivedAt != null && device.sdk.reached(EnrollmentStatus.DEVICE_DELETED) }
        waitUntil { !Nuovo.instance().isEnrolled() && !DeviceAuth.hasToken() }
        // With the admin granted (the reset removes it), a new code enrols the device again.
        shadowOf(device.app.getSystemService(DevicePolicyManager::class.java)).setActiveAdmin(ComponentName(device.app, NuovoDeviceAdmin::class.java))
        val again = LockServer.registerDevice("256700123457")
        Nuovo.instance().enrollDevice(Robolectric.buildActivity(Activity::class.java).setup().get(), again.code)
        waitUntil { device.sdk.reached(EnrollmentStatus.ENROLLED) }
        assertTrue(LockServer.device(again.id).confirmed)
    }

    @Test
    fun aCommandWithoutAJobIdIsRefusedButAMessageIsKept() {
        // Another device's commands, so that a ping of this one meanwhile does not fetch them as its pending ones.
        val update = LockSyncEndpoints.queueCommand("another-device", "nuovo.property_update", mapOf(property("refused", "true", 3)))
        val message = LockSyncEndpoints.queueCommand("another-device", "nuovo.message", mapOf("message" to mapOf("body" to "Hello", "sent_at" to "1700000000")))
        CommandDispatcher.instance.handleIntent(device.intent(update).apply { removeExtra("job_id") })
        CommandDispatcher.instance.handleIntent(device.intent(message).apply { removeExtra("job_id") })
        assertFalse(SecurePrefs.getBoolean("refused"))
        assertEquals("Hello", device.db.getMessageDao().getUnseen().single().content())
    }

    @Test
    fun commandsWaitingOnTheServerAreFetchedAfterAPing() {
        val update = LockSyncEndpoints.queueCommand(device.token, "nuovo.property_update", mapOf(property("fetched", "true", 3)))
        PingManager.INSTANCE.pingNow(true, false)
        waitUntil { update.receivedAt != null }
        assertTrue(SecurePrefs.getBoolean("fetched"))
    }
}

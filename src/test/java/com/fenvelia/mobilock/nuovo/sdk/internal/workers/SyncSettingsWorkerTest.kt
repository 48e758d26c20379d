package com.fenvelia.mobilock.nuovo.sdk.internal.workers

import android.app.AlarmManager
import androidx.work.WorkManager
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.alarms.NuovoPingAlarm
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.LockEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.servers.LockStateEndpoints
import testing.SyncedDevice
import testing.waitUntil

/** The settings sync: the server's settings stored and prepared, and the lock states the device reports. */
@RunWith(RobolectricTestRunner::class)
class SyncSettingsWorkerTest {
    private val device = SyncedDevice()

    @Test
    fun aRefreshStoresTheServersSettingsAndPingsByAlarmWhenTold() {
        NuovoPingWorker.scheduleNext()
        LockStateEndpoints.setSettings(device.registered.id, """{"use_legacy_ping_alarm":true,"is_sms_unlock_enabled":true,
            "uninstall_block_packages":["com.example.store"],"lock_screen_message":"Call us"}""")
        LockStateEndpoints.setHomePageSettings(device.registered.id, """{"support_phone":"0800100100"}""")
        assertTrue(Nuovo.instance().refresh())
        waitUntil { device.db.getSyncSettingsDao().getSettings()?.lockScreenMessage == "Call us" }
        assertTrue(SecurePrefs.getBoolean("use_legacy_ping_alarm") && SecurePrefs.getBoolean("is_sms_unlock_enabled"))
        assertEquals(listOf("com.example.store"), device.db.getBlockedUninstallPackagesDao().getAll().map { it.getPackageName() })
        val alarms = shadowOf(device.app.getSystemService(AlarmManager::class.java))
        val ping = { alarms.scheduledAlarms.firstOrNull { shadowOf(it.operation).savedIntent.action == NuovoPingAlarm.ACTION } }
        // The SDK sets the alarm again (cancelling it first) as it pings: it goes off until a ping arrives.
        waitUntil {
            ping()?.let { runCatching { alarms.fireAlarm(it) } }
            device.server.pings.isNotEmpty()
        }
        // The worker's next ping is cancelled: only the alarm pings.
        waitUntil { WorkManager.getInstance(device.app).getWorkInfosForUniqueWork(NuovoPingWorker.SCHEDULE_WORK_NAME).get().all { it.state.isFinished } }
        // The lock page's settings are fetched 15 s after the sync, for the page to read.
        waitUntil(30_000) { SyncSettings.lockScreenSettings() == """{"support_phone":"0800100100"}""" }
    }

    @Test
    fun aLockTheDeviceMadeItselfIsReportedAndTheServerKeepsIt() {
        SyncSettingsWorker.scheduleOneTimeWithReason(0, LockEvent.SIM_SWAP_LOCK.label)
        // The report is cleared, and the server's answer stored, by whichever sync sent it (the SDK's own may too).
        waitUntil { SecurePrefs.getInt("key_lock_state", 0) == -1 && device.db.getSyncSettingsDao().getSettings() != null }
        assertEquals(1, LockStateEndpoints.lockState(device.registered.id))
        assertEquals(1, device.db.getSyncSettingsDao().getSettings()!!.currentDeviceState())
    }
}

package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import android.os.Looper
import androidx.work.WorkManager
import com.fenvelia.mobilock.nuovo.sdk.EnrollmentStatus
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.alarms.NuovoHeartbeatAlarm
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.NuovoPingWorker
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.servers.LockSyncEndpoints
import testing.SyncedDevice
import testing.waitUntil

/** The ping: by the ping worker, from the heartbeat alarm, and a deleted device's, which stops. */
@RunWith(RobolectricTestRunner::class)
class PingManagerTest {
    private val device = SyncedDevice()

    @Test
    fun aPingReportsTheStateAndTheNextPingAndHeartbeatAreArmed() {
        PingManager.INSTANCE.pingNow(true, false)
        waitUntil { SecurePrefs.getInt("last_ping_state_synced", -1) == 0 }
        // The SDK may ping of itself meanwhile.
        assertTrue(device.server.pings.any { it["device_state"].asInt == 0 })
        assertTrue(SecurePrefs.getLong("last_ping_to_server", -1) > 0)
        waitUntil { NuovoHeartbeatAlarm.isScheduled() }
    }

    @Test
    fun theHeartbeatAlarmPingsAndArmsItselfAgain() {
        device.app.sendBroadcast(NuovoHeartbeatAlarm.createIntent())
        shadowOf(Looper.getMainLooper()).idle()
        waitUntil { device.server.pings.isNotEmpty() && NuovoHeartbeatAlarm.isScheduled() }
    }

    @Test
    fun aDeletedDeviceIsRefusedAndResetsItselfOnceTheServerConfirms() {
        LockSyncEndpoints.deleteDevice(device.token)
        PingManager.INSTANCE.pingNow(true, false)
        waitUntil { device.sdk.reached(EnrollmentStatus.DEVICE_DELETED) }
        assertTrue(SecurePrefs.getBoolean("key_is_death_confirmed"))
        assertTrue(device.server.pings.isEmpty())
        // Its data goes 5 s later, and with it the next ping that the refused one armed meanwhile.
        val pings = { listOf(NuovoPingWorker.SCHEDULE_WORK_NAME, NuovoPingWorker.RUNTIME_WORK_NAME).flatMap { WorkManager.getInstance(device.app).getWorkInfosForUniqueWork(it).get() } }
        waitUntil(15_000) { !Nuovo.instance().isEnrolled() && pings().all { it.state.isFinished } }
    }
}

package app.http

import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.PingManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.SyncedDevice
import testing.waitUntil

/** The lock SDK's HTTP client: a request the server answers restarts the inactivity lock's clock. */
@RunWith(RobolectricTestRunner::class)
class NuovoApiInterceptorTest {
    @Test
    fun anAnsweredPingRestartsTheInactivityClock() {
        val device = SyncedDevice()
        SecurePrefs.putValue("key_last_connected_time", 1L)
        SecurePrefs.putValue("inactivity_interval_exceeded_at", 1L)
        PingManager.INSTANCE.pingNow(true, false)
        waitUntil { device.server.pings.isNotEmpty() && SecurePrefs.getLong("inactivity_interval_exceeded_at", 1L) == -1L }
        assertTrue(SecurePrefs.getLong("key_last_connected_time", 1L) > 1L)
    }
}

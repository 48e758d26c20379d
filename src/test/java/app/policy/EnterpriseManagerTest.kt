package app.policy

import android.app.admin.DevicePolicyManager
import android.os.UserManager
import api.result.EnterpriseLicenseActivationError
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.servers.LockStateEndpoints
import testing.online
import testing.serverKnownLockDevice
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class EnterpriseManagerTest {

    @Test
    fun theServersKnoxKeyIsRefusedAndTheKnoxCallsStayOff() {
        val device = serverKnownLockDevice("customer-9").first
        EnterpriseManager.activateLicense(true)
        waitUntil(20_000) { LockStateEndpoints.knoxActivated(device.id) != null }
        assertEquals(false, LockStateEndpoints.knoxActivated(device.id))
        assertFalse(Nuovo.instance().isKnoxActivated())
        assertNotNull(Nuovo.instance().bus.getStickyEvent(EnterpriseLicenseActivationError::class.java))
        assertFalse(EnterpriseManager.getRegisteredProvider()!!.isSupportedOnDevice())
    }

    @Test
    fun resetLiftsThePolicies() {
        // A device the server knows, so that no refusal of the SDK's own calls meanwhile resets it a second time.
        val app = serverKnownLockDevice("customer-12").second
        val dpm = app.getSystemService(DevicePolicyManager::class.java)
        dpm.addUserRestriction(DeviceAdminHelper.adminComponent, UserManager.DISALLOW_ADD_USER)
        Nuovo.instance().reset()
        waitUntil { !app.getSystemService(UserManager::class.java).hasUserRestriction(UserManager.DISALLOW_ADD_USER) }
        // The reset ends with the SDK's data cleared, 5 s after it reports the device deleted.
        waitUntil(15_000) { !DeviceAuth.hasToken() }
    }

    @Test
    fun recoverFetchesTheServersSettings() {
        val (device, app) = serverKnownLockDevice("customer-10")
        online(app)
        LockStateEndpoints.setSettings(device.id, """{"allow_outgoing_calls":true}""")
        Nuovo.instance().recover()
        waitUntil { SyncSettings.getSettingsOnCallingThread()?.mAllowOutgoingCalls == true }
    }
}

package com.fenvelia.mobilock.nuovo.sdk.internal.controllers

import android.app.admin.DevicePolicyManager
import android.os.UserManager
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.NuovoLauncher
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoLauncherUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.SyncSettingsWorker
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.servers.LockServer
import stubs.servers.LockStateEndpoints
import testing.LocalServers
import testing.enrolledLockDevice
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class DeviceStateControllerTest {

    @Test
    fun theServersLockStateLocksTheDeviceAndItsUnlockLiftsIt() {
        LocalServers.start()
        val device = LockServer.registerDevice("customer-7").apply { token = "token-7" }
        val app = enrolledLockDevice(device.token)
        val users = app.getSystemService(UserManager::class.java)
        LockStateEndpoints.setSettings(device.id, """{"device_state":1,"device_state_reason":"admin_locked"}""")
        SyncSettingsWorker.syncOnSameThread()
        waitUntil { users.hasUserRestriction(UserManager.DISALLOW_ADD_USER) }
        assertTrue(users.hasUserRestriction(UserManager.DISALLOW_OUTGOING_CALLS))
        assertEquals(NuovoLauncher::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(NuovoLauncherUtils.isDefaultLauncher)
        assertTrue(app.getSystemService(DevicePolicyManager::class.java).isLockTaskPermitted(app.packageName))

        LockStateEndpoints.setSettings(device.id, """{"device_state":0,"device_state_reason":"admin_unlocked","allow_outgoing_calls":true}""")
        SyncSettingsWorker.syncOnSameThread()
        waitUntil { !users.hasUserRestriction(UserManager.DISALLOW_ADD_USER) }
        assertFalse(users.hasUserRestriction(UserManager.DISALLOW_OUTGOING_CALLS))
        assertFalse(NuovoLauncherUtils.isDefaultLauncher)
    }

    @Test
    fun offlineUnlockNeedsTheDevicesOwnToken() {
        val app = enrolledLockDevice()
        val users = app.getSystemService(UserManager::class.java)
        val locked = Gson().fromJson("""{"device_state":1}""", SyncSettings::class.java)
        SyncSettings.save(locked)
        DeviceStateController.subscribeSettings()
        waitUntil { users.hasUserRestriction(UserManager.DISALLOW_ADD_USER) }

        DeviceStateController.unlockOffline("someone-else", null)
        Thread.sleep(500)
        assertTrue(SecurePrefs.getBooleanOrDefault("nu_is_locked", false))
        DeviceStateController.unlockOffline(DeviceAuth.getToken(), null)
        waitUntil { !users.hasUserRestriction(UserManager.DISALLOW_ADD_USER) }
        assertFalse(SecurePrefs.getBooleanOrDefault("nu_is_locked", false))
    }
}

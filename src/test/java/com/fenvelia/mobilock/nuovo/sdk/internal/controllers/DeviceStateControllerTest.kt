package com.fenvelia.mobilock.nuovo.sdk.internal.controllers

import android.app.admin.DevicePolicyManager
import android.os.UserManager
import api.result.SyncSuccess
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.NuovoLauncher
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoLauncherUtils
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.enrolledLockDevice
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class DeviceStateControllerTest {

    @Test
    fun serverLockStateLocksTheDeviceAndUnlockLiftsIt() {
        val app = enrolledLockDevice()
        val users = app.getSystemService(UserManager::class.java)
        val locked = Gson().fromJson("""{"device_state":1,"device_state_reason":"admin_locked"}""", SyncSettings::class.java)
        SyncSettings.save(locked)
        DeviceStateController.onEventMainThread(SyncSuccess(locked))
        waitUntil { users.hasUserRestriction(UserManager.DISALLOW_ADD_USER) }
        assertEquals(NuovoLauncher::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(NuovoLauncherUtils.isDefaultLauncher)
        assertTrue(app.getSystemService(DevicePolicyManager::class.java).isLockTaskPermitted(app.packageName))

        val unlocked = Gson().fromJson("""{"device_state":0,"device_state_reason":"admin_unlocked"}""", SyncSettings::class.java)
        SyncSettings.save(unlocked)
        DeviceStateController.onEventMainThread(SyncSuccess(unlocked))
        waitUntil { !users.hasUserRestriction(UserManager.DISALLOW_ADD_USER) }
        assertFalse(NuovoLauncherUtils.isDefaultLauncher)
    }
}

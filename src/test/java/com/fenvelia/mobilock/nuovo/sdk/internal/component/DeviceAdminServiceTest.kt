package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.Manifest
import android.app.admin.DevicePolicyManager
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.enrolledLockDevice
import testing.waitUntil

/** The system binds the device admin service: once two hours have passed since its last check, it checks the device again. */
@RunWith(RobolectricTestRunner::class)
class DeviceAdminServiceTest {
    @Test
    fun theDeviceIsCheckedAgainOnlyOnceTheIntervalHasPassed() {
        val app = enrolledLockDevice()
        val dpm = app.getSystemService(DevicePolicyManager::class.java)
        SyncSettings.save(Gson().fromJson("""{"device_state":0}""", SyncSettings::class.java))
        val hourAgo = System.currentTimeMillis() - 3_600_000L
        SecurePrefs.putValue(DeviceAdminService.housekeepTimeKey, hourAgo)
        Robolectric.buildService(DeviceAdminService::class.java).create()
        Thread.sleep(500)
        assertEquals(hourAgo, SecurePrefs.getLong(DeviceAdminService.housekeepTimeKey, 0))

        SecurePrefs.putValue(DeviceAdminService.housekeepTimeKey, hourAgo - 2 * 3_600_000L)
        Robolectric.buildService(DeviceAdminService::class.java).create()
        // the app's runtime permissions are granted again
        waitUntil {
            SecurePrefs.getLong(DeviceAdminService.housekeepTimeKey, 0) > hourAgo &&
                dpm.getPermissionGrantState(DeviceAdminHelper.adminComponent, app.packageName, Manifest.permission.READ_PHONE_STATE) ==
                DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED
        }
    }
}

package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.Manifest
import android.app.AlarmManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.UserManager
import android.telephony.TelephonyManager
import com.fenvelia.mobilock.managers.LockScheduleManager
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.alarms.LockScheduleAlarm
import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockSchedule
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.FakeLauncher
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.LockEvent
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.enrolledLockDevice
import testing.lockScheduleAlarmAt
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class LockReceiversTest {

    private fun settings(json: String) = SyncSettings.save(Gson().fromJson(json, SyncSettings::class.java))

    private fun firstLockDatePassed() {
        settings("""{"device_state":0}""")
        LockScheduleManager.saveLockSchedule(Gson().fromJson("""{"unlock_after":-1,"first_lock_date":${System.currentTimeMillis() - 3_600_000}}""", LockSchedule::class.java))
    }

    @Test
    fun screenOnRunsTheDueScheduleWithinSeconds() {
        val app = enrolledLockDevice()
        firstLockDatePassed()
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        waitUntil { (lockScheduleAlarmAt(app) ?: Long.MAX_VALUE) < System.currentTimeMillis() + 10_000 }
    }

    @Test
    fun exactAlarmPermissionChangeAndTimeZoneChangeReapplyTheSchedule() {
        val app = enrolledLockDevice()
        firstLockDatePassed()
        LockScheduleAlarm.cancel()
        app.sendBroadcast(Intent(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED))
        waitUntil { lockScheduleAlarmAt(app) != null }

        app.sendBroadcast(Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Africa/Kampala"))
        waitUntil { SecurePrefs.getString("selected_time_zone_id", null) == "Africa/Kampala" }
    }

    @Test
    fun removedSimLocksAMappedDeviceButItsOwnSimDoesNot() {
        val app = enrolledLockDevice()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSubscriberId("641010000000001")
        settings("""{"device_state":0,"lock_on_sim_change":true,"mapped_imsi":["641010000000001"]}""")
        app.sendBroadcast(Intent("android.intent.action.SIM_STATE_CHANGED"))
        Thread.sleep(1000)
        assertEquals(0, SyncSettings.getSettingsOnCallingThread()!!.currentDeviceState())

        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSubscriberId("641019999999999")
        app.sendBroadcast(Intent("android.intent.action.SIM_STATE_CHANGED"))
        waitUntil { SyncSettings.getSettingsOnCallingThread()!!.currentDeviceState() == 1 }
        assertEquals(LockEvent.SIM_SWAP_LOCK.label, SyncSettings.getSettingsOnCallingThread()!!.reason)
        waitUntil { app.getSystemService(UserManager::class.java).hasUserRestriction(UserManager.DISALLOW_ADD_USER) }
        assertTrue(Nuovo.instance().isLocked())
    }

    @Test
    fun shutdownWhileUnlockedLeavesTheFakeLauncherAsHome() {
        val app = enrolledLockDevice()
        settings("""{"device_state":0}""")
        app.sendBroadcast(Intent(Intent.ACTION_SHUTDOWN))
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        waitUntil { app.packageManager.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.name == FakeLauncher::class.java.name }
    }
}

package com.fenvelia.mobilock.nuovo.sdk.internal.alarms

import com.fenvelia.mobilock.managers.LockScheduleManager
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockSchedule
import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockScheduleAnalytics
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.LockEvent
import com.google.gson.Gson
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.enrolledLockDevice
import testing.lockScheduleAlarmAt
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class LockScheduleAlarmTest {

    private fun scheduled(json: String) {
        SyncSettings.save(SyncSettings())
        LockScheduleManager.saveLockSchedule(Gson().fromJson(json, LockSchedule::class.java))
    }

    @Test
    fun firstLockDateLocksThroughTheAlarmAndRecordsTheAnalytics() {
        val app = enrolledLockDevice()
        scheduled("""{"name":"loan","unlock_after":-1,"first_lock_date":${System.currentTimeMillis() - 3_600_000}}""")
        assertEquals(15, Calendar.getInstance().apply { timeInMillis = lockScheduleAlarmAt(app)!! }.get(Calendar.MINUTE))

        app.sendBroadcast(LockScheduleAlarm.createIntent())
        waitUntil { SecurePrefs.getInt("current_device_state", 0) == 1 }
        assertEquals(LockEvent.SCHEDULER_LOCK.label, SyncSettings.getSettingsOnCallingThread()!!.reason)
        // The row is written when the lock starts and marked completed once it is applied.
        waitUntil { LockScheduleAnalytics.getLastItemFromTable()?.getStatus() == LockScheduleAnalytics.Status.COMPLETED.ordinal }
        assertTrue(SecurePrefs.getBooleanOrDefault("locked_by_first_or_next_date", false))
    }

    @Test
    fun offlineOnlyLockDateDoesNotLockWhileOnline() {
        val app = enrolledLockDevice()
        val day = 86_400_000L
        val now = System.currentTimeMillis()
        scheduled("""{"name":"loan","unlock_after":-1,"lock_only_offline":true,"time":"00:00","lock_date":${Calendar.getInstance().get(Calendar.DAY_OF_MONTH)},"start_schedule":${now - day},"end_schedule":${now + day}}""")
        LockScheduleAlarm().onReceive(app, LockScheduleAlarm.createIntent())
        Thread.sleep(1500)
        assertEquals(0, SecurePrefs.getInt("current_device_state", 0))
        assertTrue(Nuovo.instance().database()!!.getLockScheduleAnalyticsDao().getAll().isEmpty())
    }
}

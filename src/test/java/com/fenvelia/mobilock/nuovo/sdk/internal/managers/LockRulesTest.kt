package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.os.UserManager
import android.telephony.TelephonyManager
import com.fenvelia.mobilock.managers.LockScheduleManager
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.tree.LogcatTree
import com.fenvelia.mobilock.nuovo.sdk.internal.alarms.LockScheduleAlarm
import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockSchedule
import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockAnalytics
import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockingSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhoneNumber
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.LockEvent
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.SyncSettingsWorker
import com.google.gson.Gson
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.servers.LockStateEndpoints
import testing.enrolledLockDevice
import testing.online
import testing.serverKnownLockDevice
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class LockRulesTest {

    @Test
    fun phaseOneStartsFiveDaysBeforeTheNextLockDate() {
        val app = enrolledLockDevice()
        val nextLock = System.currentTimeMillis() + 2 * 86_400_000L
        SyncSettings.save(SyncSettings())
        PhaseLockingSettings.save(Gson().fromJson("""{"lock_schedule_type":2,"lock_schedule_mode":1,"phase_one":5,"phase_two":1}""", PhaseLockingSettings::class.java))
        LockScheduleManager.saveLockSchedule(Gson().fromJson("""{"unlock_after":-1,"next_lock_date":$nextLock}""", LockSchedule::class.java))
        LockScheduleAlarm().onReceive(app, LockScheduleAlarm.createIntent())
        waitUntil { SecurePrefs.getInt("current_device_state", 0) == 3 }
        assertEquals(LockEvent.PHASE_ONE_LOCK.label, SyncSettings.getSettingsOnCallingThread()!!.reason)
        val id = PhaseLockHelper.buildAnalyticsId(nextLock, 3)
        waitUntil { PhaseLockAnalytics.getItemByIdOnSameThread(id) != null }
        assertEquals(PhaseLockAnalytics.Status.STARTED.ordinal, PhaseLockAnalytics.getItemByIdOnSameThread(id)!!.getPhaseLockAnalyticsStatus())
    }

    @Test
    fun eachPhasesAnalyticsRowIsKeptWhenTheNextPhaseIsSaved() {
        enrolledLockDevice()
        val nextLock = System.currentTimeMillis() + 2 * 86_400_000L
        val phaseOne = PhaseLockHelper.buildAnalyticsId(nextLock, 3)
        PhaseLockAnalytics.save(PhaseLockAnalytics(phaseOne, System.currentTimeMillis(), PhaseLockAnalytics.Status.INTERRUPTED.ordinal))
        PhaseLockAnalytics.save(PhaseLockAnalytics(PhaseLockHelper.buildAnalyticsId(nextLock, 4), System.currentTimeMillis(), PhaseLockAnalytics.Status.STARTED.ordinal))
        assertEquals(PhaseLockAnalytics.Status.INTERRUPTED.ordinal, PhaseLockAnalytics.getItemByIdOnSameThread(phaseOne)!!.getPhaseLockAnalyticsStatus())
    }

    @Test
    fun offlineLongerThanTheIntervalLocksTheDeviceUntilItIsBackOnline() {
        val app = enrolledLockDevice()
        val users = app.getSystemService(UserManager::class.java)
        SyncSettings.save(SyncSettings())
        SecurePrefs.putValue("key_last_connected_time", System.currentTimeMillis() - 3 * 3_600_000L)
        InactivityManager.setInactivityInterval(1)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        InactivityManager.emitUpdate()
        waitUntil { SecurePrefs.getInt("current_device_state", 0) == 1 }
        assertEquals(LockEvent.INACTIVITY_LOCK.label, SyncSettings.getSettingsOnCallingThread()!!.reason)
        waitUntil { users.hasUserRestriction(UserManager.DISALLOW_ADD_USER) }

        SecurePrefs.putValue("nu_is_enrolled", true)
        online(app)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitUntil { !users.hasUserRestriction(UserManager.DISALLOW_ADD_USER) }
        // The lift is stored, so the stored settings applied again meanwhile do not lock the device anew.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(users.hasUserRestriction(UserManager.DISALLOW_ADD_USER))
    }

    @Test
    fun theServersInactivityWarningComesFirstWhileTheGracePeriodLasts() {
        val (device, app) = serverKnownLockDevice("customer-11")
        LockStateEndpoints.setSettings(device.id, """{"inactivity_interval":1,"inactivity_warning":{"message":"Go online","show_message_before":24}}""")
        SyncSettingsWorker.syncOnSameThread()
        SecurePrefs.putValue("key_last_connected_time", System.currentTimeMillis() - 3 * 3_600_000L)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitUntil { notifications.allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() == "Go online" } }
        assertEquals(0, SecurePrefs.getInt("current_device_state", 0))
    }

    @Test
    fun whileCallsAreBlockedOnlyWhitelistedNumbersGetThrough() {
        enrolledLockDevice()
        assertTrue(CallBlocker.isNumberListed("+256700000009"))
        SecurePrefs.putValue("block_all_calls", true)
        PhoneNumber.save(PhoneNumber().apply { number = "+256700000001" })
        assertTrue(CallBlocker.isNumberListed("+256700000001"))
        assertFalse(CallBlocker.isNumberListed("+256700000009"))
    }

    @Test
    fun aWhitelistedCallersFirstRingWhileLockedIsFoundInTheTable() {
        val app = enrolledLockDevice()
        Bamboo.plant(LogcatTree()) // the console log a host can turn on: it tells what the call blocker found
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        SyncSettings.save(SyncSettings().apply { setState(1) })
        SecurePrefs.putValue("block_all_calls", true)
        PhoneNumber.save(PhoneNumber().apply { number = "+256700000001" })
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        telephony.setSimState(TelephonyManager.SIM_STATE_READY)
        // The first broadcast creates the call-state listener, which registers half a second later.
        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
            .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+256700000001"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING)
        waitUntil { ShadowLog.getLogs().any { it.msg.startsWith("phone call : Found number in table") } }
    }
}

/*
 * Reacts to the system broadcast sent when the exact-alarm permission is granted or revoked, and
 * acts only once the device holds an auth token. The companion filter registers that single
 * action. On receipt the receiver logs the new permission state, resets the ping schedule and then
 * rebuilds lock alarms from local data, so both are re-armed under whatever alarm capability now
 * applies.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import auth.DeviceAuth
import com.fenvelia.mobilock.managers.LockScheduleManager
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.PingManager
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker

class ExactAlarmPermissionStateReceiver : BroadcastReceiver() {

    companion object {
        fun createFilter(): IntentFilter {
            val filter = IntentFilter()
            filter.addAction(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED)
            return filter
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Before authentication there is no schedule worth rebuilding, so the broadcast is
        // ignored.
        if (!DeviceAuth.hasToken()) {
            return
        }

        val action = intent.action
        if (action != null) {
            Bamboo.warnWithUser("User has changed set exact permission state, is granted - %s", PermissionChecker.canScheduleExactAlarms())
            // Reset ping manager
            PingManager.INSTANCE.resetPingSchedule()
            // reschedule alarms
            LockScheduleManager.scheduleFromLocalData()
        }
    }
}

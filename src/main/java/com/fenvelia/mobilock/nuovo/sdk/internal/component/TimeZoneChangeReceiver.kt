/*
 * Forwards the new time zone from ACTION_TIMEZONE_CHANGED broadcasts to LockScheduleManager, but
 * only for a device that holds an auth token. createIntentFilter supplies the matching filter.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import auth.DeviceAuth
import com.fenvelia.mobilock.managers.LockScheduleManager

class TimeZoneChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (!TextUtils.isEmpty(DeviceAuth.getToken())) {
            try {
                // The zone id is read from the "time-zone" extra and may be null; any exception
                // from the update is dropped.
                LockScheduleManager.updateTimeZone(intent.getStringExtra("time-zone"))
            } catch (ignore: Exception) {
            }
        }
    }

    companion object {
        fun createIntentFilter(): IntentFilter {
            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
            return intentFilter
        }
    }
}

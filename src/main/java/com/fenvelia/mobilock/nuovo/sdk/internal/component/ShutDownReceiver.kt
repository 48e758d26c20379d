/*
 * Reacts to power-off broadcasts by setting a process-wide shutting-down flag. On an authenticated
 * device that secure prefs do not mark as locked, it then calls EnterpriseManager.setFakeLauncher.
 * Other code reads or resets the flag through the companion accessors, and the flag is not
 * persisted.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoUtils
import app.policy.EnterpriseManager

class ShutDownReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Bamboo.warnWithUser("shutdown receiver....")
        // The flag is set before the token check, so it becomes true even on unauthenticated
        // devices.
        shuttingDown = true

        if (!DeviceAuth.hasToken()) {
            return
        }

        if (!SecurePrefs.getBooleanOrDefault("key_is_locked_in_nuovo", false)) {
            EnterpriseManager.setFakeLauncher(Nuovo.INSTANCE.context())
        } else {
            // allowedToApplyCorePolicy is only reported here; the branch depends on the lock pref
            // alone.
            Bamboo.warnWithUser("Not setting fake launcher, isUnLocked - %s, allowed to apply core policy - %s",!SecurePrefs.getBooleanOrDefault("key_is_locked_in_nuovo", false),NuovoUtils.allowedToApplyCorePolicy())
        }
    }

    companion object {
        private var shuttingDown = false

        fun createFilter(): IntentFilter {
            val shutDownIntentFilter = IntentFilter()

            shutDownIntentFilter.addAction(Intent.ACTION_SHUTDOWN)
            // A second, non-platform power-off action is matched alongside ACTION_SHUTDOWN, and
            // both take the same path.
            shutDownIntentFilter.addAction("android.intent.action.QUICKBOOT_POWEROFF")

            return shutDownIntentFilter
        }

        fun setShuttingDown(status: Boolean) {
            shuttingDown = status
        }

        fun getShuttingDown(): Boolean {
            return shuttingDown
        }
    }

}

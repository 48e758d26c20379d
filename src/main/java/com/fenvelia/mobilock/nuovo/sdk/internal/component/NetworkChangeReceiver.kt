/*
 * Reacts to connectivity broadcasts for an authenticated device. It logs the new online state,
 * notifies InactivityManager, and re-runs enrollment evaluation when the stored device state is 1.
 * createIntentFilter supplies the matching CONNECTIVITY_ACTION filter for dynamic registration.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.text.TextUtils
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.NuovoController
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.InactivityManager
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils

class NetworkChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Without a stored auth token, the broadcast is ignored entirely.
        if (!TextUtils.isEmpty(DeviceAuth.getToken())) {

            // Uses the SDK's context rather than the broadcast's nullable context parameter.
            val scontext = Nuovo.INSTANCE.context()
            val networkConnected = Utils.isNetworkConnected(scontext)
            Bamboo.i("Network changed...isOnline = %s", networkConnected)

            // Runs on every network change, before the device state check and regardless of its
            // outcome.
            InactivityManager.emitUpdate()
            // Only re-evaluate the enrollment while the stored device state is 1
            val currentDeviceState = SecurePrefs.getInt("current_device_state", 0)
            if (currentDeviceState == 1) {
                // State 0, the default when nothing is stored, skips this evaluation.
                NuovoController.evaluateEnrollment(false)
            }
        }
    }

    companion object {
        fun createIntentFilter(): IntentFilter {
            val intentFilter = IntentFilter()
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            return intentFilter
        }
    }
}

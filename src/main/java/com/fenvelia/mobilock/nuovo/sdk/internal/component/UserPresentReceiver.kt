/*
 * On ACTION_USER_PRESENT, notifies InactivityManager and, when EnterpriseManager reports the fake
 * launcher as enabled, loads the sync settings asynchronously. SyncSettingsObserver receives them
 * on an io thread. It re-runs enrollment evaluation only if the device has a token and the
 * settings report it as locked. Failures along the way, from the database lookup to the observer,
 * are swallowed.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.NuovoController
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.InactivityManager
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.policy.EnterpriseManager

class UserPresentReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // A broadcast with no action is ignored.
        if (TextUtils.isEmpty(action))
            return

        if (Intent.ACTION_USER_PRESENT == action) {
            // This flag gates only the settings lookup; the inactivity update below runs either
            // way.
            if (EnterpriseManager.isFakeLauncherEnabled()) {

                try {
                    val nuovo = Nuovo.instance() as NuovoInternal
                    val d = nuovo.database()!!
                    val nuovoDao = d.getSyncSettingsDao()

                    // Both the query and the observer callbacks run on the io scheduler, so
                    // onReceive returns before the settings arrive.
                    nuovoDao.getSettingsSingle()
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(SyncSettingsObserver())

                } catch (ignore: Exception) {
                }
            }
            InactivityManager.emitUpdate()
        }
    }

    class SyncSettingsObserver : SingleObserver<SyncSettings> {
        override fun onSubscribe(d: Disposable) {}

        override fun onSuccess(syncSettings: SyncSettings) {
            // The token is checked when the settings are delivered, not when the broadcast
            // arrived.
            if (DeviceAuth.hasToken()) {
                try {
                    if (syncSettings.isLocked()) {
                        Bamboo.i("Received ACTION_USER_PRESENT action going to houseKeep")
                        NuovoController.evaluateEnrollment(false)
                    }
                } catch (ignore: Exception) {
                }
            }
        }

        /**
         * A failed query ends here silently, and no evaluation happens.
         */
        override fun onError(e: Throwable) {}
    }

    companion object {
        fun createIntentFilter(): IntentFilter {
            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_USER_PRESENT)
            return intentFilter
        }
    }
}

/*
 * Calls DatabaseRefresher.triggerRefresh on an IO thread for each matching broadcast. The action
 * is not inspected, so a SIM state change and a boot completion cause the same refresh.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.DatabaseRefresher
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class SimStateChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Handle the SIM state change in the background
        Single.fromCallable { DatabaseRefresher.triggerRefresh() }
            .subscribeOn(Schedulers.io()).toObservable()
            .subscribe()
    }

    companion object {
        fun createFilter(): IntentFilter {
            val simChange = IntentFilter()
            // SIM_STATE_CHANGED is given as a literal string. Boot completion shares this filter
            // so that a refresh also runs after startup.
            simChange.addAction("android.intent.action.SIM_STATE_CHANGED")
            simChange.addAction(Intent.ACTION_BOOT_COMPLETED)
            return simChange
        }
    }


}

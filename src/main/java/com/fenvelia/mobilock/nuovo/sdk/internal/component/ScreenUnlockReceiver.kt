/*
 * On user unlock or screen on, starts the throttled lock schedule check from ComponentTask on the
 * io scheduler and returns without waiting for it. createIntentFilter lists the two actions it
 * handles.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.component

import java.util.concurrent.Callable
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class ScreenUnlockReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            Bamboo.i("FNL: Intent action %s", intent.action)
            if (Intent.ACTION_USER_UNLOCKED == intent.action || Intent.ACTION_SCREEN_ON == intent.action) {
                // The cast fits Single.fromCallable's non-null type parameter, and task 0 always
                // returns Unit, so the Single never sees null. The returned subscription is not
                // kept, so the check runs to completion on its own.
                Single
                        .fromCallable(ComponentTask.CHECK_LOCK_SCHEDULE as Callable<Any>)
                        .subscribeOn(Schedulers.io())
                        .toObservable()
                        .subscribe()
            }
        } catch (ignore: Exception) {
        }
    }

    companion object {
        fun createIntentFilter(): IntentFilter {
            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_USER_UNLOCKED)
            intentFilter.addAction(Intent.ACTION_SCREEN_ON)
            return intentFilter
        }
    }
}

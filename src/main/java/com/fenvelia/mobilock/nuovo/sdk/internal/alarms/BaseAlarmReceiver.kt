/*
 * Runs a subclass's runAsync on an RxJava 3 io thread for each broadcast, and gives subclasses a
 * shared retry test and retry cap. Errors are logged with Bamboo and then dropped by the empty
 * subscriber, so onReceive returns at once.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.alarms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException

abstract class BaseAlarmReceiver : BroadcastReceiver() {

    @JvmField
    var failureCount: Int = 0

    abstract fun runAsync(context: Context?, intent: Intent?)

    // Retry on responses outside 4xx or on network errors
    fun shouldRetry(httpCode: Int, exception: Exception?): Boolean {
        // -1 means there was no HTTP response. For example, 503 or 302 retries and 404 does not,
        // while -1 retries only when the exception is an IOException.
        return (httpCode != -1 && (httpCode < 400 || httpCode > 499)) || (exception != null && exception is IOException)
    }

    override fun onReceive(context: Context, intent: Intent) {
        Single.fromCallable { runAsync(context, intent) }
            .doOnError {
                Bamboo.infoThrowableWithUser(it, "EXP")
            }
            .subscribeOn(Schedulers.io())
        .subscribe({ }, { })
    }

    companion object {
        const val MAX_RETRIES: Int = 3
    }

}

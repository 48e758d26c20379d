/*
 * Device admin service, available from Android O, that starts a background task as soon as it is
 * created. onCreate wraps BackgroundTaskCallable in a Single and subscribes it on the io
 * scheduler, so the work stays off the main thread. It passes a NoOpObserver, so both the result
 * and any error are dropped.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.work.impl.utils.BackgroundTaskCallable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.Callable
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

@RequiresApi(Build.VERSION_CODES.O)
class DeviceAdminService : android.app.admin.DeviceAdminService() {
    companion object {
        /**
         * Preference key name for the last housekeeping time; because it is a var, it can be
         * reassigned at runtime.
         */
        var housekeepTimeKey = "last_housekeep_time"
    }

    /**
     * Interval in Milliseconds.
     * Current Value is `2 Hours`
     */
    internal val housekeepIntervalMillis: Long = 1000 * 60 * 60 * 2

    override fun onCreate() {
        super.onCreate()
        // Runs the background task on the io scheduler, the result is ignored
        Single.fromCallable(BackgroundTaskCallable(this, 2) as Callable<Any>)
                .subscribeOn(Schedulers.io())
                .subscribe(NoOpObserver())
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    class IgnoringObserver : SingleObserver<Any> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onError(e: Throwable) {
        }

        override fun onSuccess(t: Any) {
        }
    }

    class NoOpObserver : SingleObserver<Any> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onSuccess(t: Any) {
        }

        override fun onError(e: Throwable) {
        }
    }
}

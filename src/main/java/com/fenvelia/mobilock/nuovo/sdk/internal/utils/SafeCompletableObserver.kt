/*
 * Wraps a completion callback so that an exception thrown by run() is routed to onError, which
 * only logs it; the subscription disposable is ignored.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable

abstract class SafeCompletableObserver : CompletableObserver {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onComplete() {
        try {
            run()
        } catch (e: Exception) {
            onError(e)
        }
    }

    override fun onError(e: Throwable) {
        Bamboo.log("RxRunner exp = %s", e.toString())
    }

    abstract fun run()
}

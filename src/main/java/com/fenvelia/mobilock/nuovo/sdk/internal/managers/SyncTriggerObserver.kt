/*
 * Each emitted string, whatever its value, runs DatabaseRefresher.refreshFromDatabase for owner;
 * errors and completion are ignored, so refreshing silently stops.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SyncTriggerObserver constructor(val owner: DatabaseRefresher) : Observer<String> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: String) {
        DatabaseRefresher.refreshFromDatabase(owner)
    }

    override fun onError(e: Throwable) {

    }

    override fun onComplete() {

    }

}

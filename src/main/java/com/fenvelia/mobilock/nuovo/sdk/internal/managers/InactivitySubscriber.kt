/*
 * Runs the inactivity check on every throttled emission, ignoring the emitted value; errors and
 * completion are ignored.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class InactivitySubscriber(val manager: InactivityManager) : Observer<String> {
    override fun onNext(t: String) {
        InactivityManager.checkInactivity(manager)
    }

    override fun onError(e: Throwable) {

    }

    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

}

/*
 * Schedules the checkin-confirmation work through ConfirmCheckinWorker when the observed Single
 * finishes, on success and on error alike, so its outcome never changes what follows.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal

import com.fenvelia.mobilock.nuovo.sdk.internal.workers.ConfirmCheckinWorker
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable

internal class CheckinConfirmObserver : SingleObserver<Any> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onSuccess(t: Any) {
        ConfirmCheckinWorker.scheduleConfirmCheckIn()
    }

    override fun onError(e: Throwable) {
        ConfirmCheckinWorker.scheduleConfirmCheckIn()
    }
}

/*
 * Sends push job acknowledgements in the background through one shared instance, created lazily
 * when the holder object is first touched.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.push

import java.util.concurrent.Callable
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.PushAcknowledgeTask
import io.reactivex.rxjava3.core.Single

class PushAckDispatcher {

    companion object {
        fun getInstance() = PushAckDispatcherHolder.get()
    }

    private object PushAckDispatcherHolder {
        private val instance = PushAckDispatcher()

        fun get() = instance
    }

    /**
     * Job id 0 is skipped; otherwise the task runs on the io scheduler, fire and forget, and its
     * result is discarded.
     */
    fun sendAck(jobId: Long) {
        if (jobId == 0L) return

        Single.fromCallable(PushAcknowledgeTask(jobId, 1) as Callable<Any>)
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .toObservable()
            .subscribe()
    }
}

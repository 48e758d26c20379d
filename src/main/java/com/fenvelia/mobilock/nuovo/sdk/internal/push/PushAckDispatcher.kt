package com.fenvelia.mobilock.nuovo.sdk.internal.push

import com.fenvelia.mobilock.nuovo.sdk.internal.managers.PushAcknowledgeTask
import io.reactivex.rxjava3.core.n0_2

class PushAckDispatcher {

    companion object {
        fun getInstance() = PushAckDispatcherHolder.get()
    }

    private object PushAckDispatcherHolder {
        private val instance = PushAckDispatcher()

        fun get() = instance
    }

    fun sendAck(jobId: Long) {
        if (jobId == 0L) return

        n0_2.D0(PushAcknowledgeTask(jobId, 1))
            .O1(io.reactivex.rxjava3.schedulers.b_2.e())
            .k1()
            .R1()
    }
}

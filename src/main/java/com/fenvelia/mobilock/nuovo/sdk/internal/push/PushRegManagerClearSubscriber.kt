/*
 * Terminal subscriber for clearAndUpdateToken: it ignores responses and completion and only logs
 * an error.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.push

import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import retrofit2.Response
import rx.Subscriber

class PushRegManagerClearSubscriber : Subscriber<Response<*>>() {
    override fun onNext(t: Response<*>?) {

    }

    override fun onError(e: Throwable) {
        Bamboo.infoThrowableWithUser(e, "Failed to clearAndUpdate push token")
    }

    override fun onCompleted() {

    }
}

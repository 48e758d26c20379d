/*
 * Pulls queued push commands from the server API and hands each payload to the CommandDispatcher
 * in the order received. The fetching flag is a guard: a second call while a request is in flight
 * returns at once. The flag is cleared in onNext after the list has been processed, and in
 * onError. The request runs on the io scheduler of the RxJava 1 (rx.*) library.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.commands.CommandDispatcher
import com.fenvelia.mobilock.nuovo.sdk.internal.models.GcmPullResponse
import rx.Subscriber
import rx.schedulers.Schedulers

object PendingPushFetcher {

    var fetching = false
    /**
     * Read once when the object is initialised. If it is null, payloads are skipped without notice
     * through the safe call below.
     */
    var commandHandler: CommandDispatcher? = CommandDispatcher.instance

    fun fetchPendingPushes() {
        if (fetching) return
        fetching = true

        (Nuovo.instance() as NuovoInternal)
            .api()
            .pendingPush
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(object : Subscriber<List<GcmPullResponse>>() {

                override fun onCompleted() {
                    // no-op
                }

                override fun onError(e: Throwable?) {
                    fetching = false
                    Bamboo.e(e, "Exception while fetching pending pushes")
                }

                override fun onNext(pendingPushes: List<GcmPullResponse>?) {
                    if (pendingPushes != null && pendingPushes.isNotEmpty()) {
                        val iterator = pendingPushes.iterator()
                        while (iterator.hasNext()) {
                            val push: GcmPullResponse = iterator.next()
                            // Only the logging of jobId is guarded, so a failure there does not
                            // stop the payload from being dispatched.
                            try {
                                Bamboo.w(
                                    "Going to execute pending id = %s ", push.jobId
                                )
                            } catch (e: Exception) {
                                Bamboo.e(e, "Exception while print pending push details")
                            }
                            commandHandler?.handleBundle(push.data)
                        }
                    } else {
                        Bamboo.w("Get null or empty pending push list")
                    }
                    fetching = false
                }
            })
    }
}

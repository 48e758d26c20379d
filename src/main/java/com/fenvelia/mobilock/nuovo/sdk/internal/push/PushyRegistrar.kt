/*
 * Gets a Pushy registration token, retrying failed registrations with a growing delay and turning
 * a final failure into a token whose value is null instead of an error.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.push

import me.pushy.sdk.Pushy
import android.content.Context
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import rx.Observable
import java.util.concurrent.TimeUnit

class PushyRegistrar : PushRegistrar() {

    companion object {
        private const val MAX_RETRY_COUNT = 5
        private const val RETRY_INTERVAL = 1000L
    }

    /**
     * Counts retries for the current fetch and is reset to 0 once a result is emitted.
     */
    private var retryCount = 0

    override fun getPushType(): PushType? {
        return PushType.PUSHY
    }

    override fun isSupported(context: Context?): Boolean {
        return true
    }

    override fun fetchToken(context: Context?): Observable<PushToken>? {
        // retryWhen resubscribes to this source, so each retry calls Pushy.register again.
        return Observable.just(isSupported(context))
            .map { Pushy.register(context) }
            .retryWhen { errors ->
                errors.flatMap { error: Throwable ->
                    Bamboo.debugWithUser("retry when.. : $retryCount")
                    // The counter grows before the delay is computed, so failures one to five wait
                    // 1000, 2000, 3000, 4000 and 5000 ms, about 15 s in all, and the sixth failure
                    // passes through as an error.
                    if (retryCount++ < MAX_RETRY_COUNT) {
                        return@flatMap Observable.just(
                            isSupported(
                                context
                            )
                        ).delay(
                            retryCount.toLong() * RETRY_INTERVAL,
                            TimeUnit.MILLISECONDS
                        )
                    } else {
                        return@flatMap Observable.error<Boolean>(
                            error
                        )
                    }
                }
            }
            .onErrorResumeNext { _: Throwable -> Observable.just<String?>(null) }
            .map { s: String? ->
                if (s == null) {
                    Bamboo.warnWithUser("Pushy token is null")
                } else {
                    Bamboo.warnWithUser("Valid Pushy token found")
                }
                // Reset here so the next fetch on this instance gets the full five retries.
                retryCount = 0
                PushToken(PushType.PUSHY, s)
            }
    }

    override fun checkAvailability(context: Context?): Observable<Boolean> {
        return Observable.fromCallable(ClearCredentialsTask(context))
    }
}

/*
 * Base contract for a push provider: it reports its type, fetches a token and checks availability,
 * with preference keys and values shared by the push code.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.push

import android.content.Context
import rx.Observable

abstract class PushRegistrar {

    companion object {
        const val tokenSyncedKey = "TOKEN_SYNCED"
        const val pushRegTypeKey = "push_reg_type"
        const val registrationIdKey = "registration_id"
        const val gcmValue = "gcm"
        const val pushyValue = "pushy"
    }

    enum class PushType {
        FCM,
        PUSHY,
    }

    abstract fun getPushType(): PushType?

    abstract fun isSupported(context: Context?): Boolean

    abstract fun fetchToken(context: Context?): Observable<PushToken>?

    abstract fun checkAvailability(context: Context?): Observable<Boolean>

    /**
     * Pairs a token with its provider; either may be null, for example when Pushy yields a null
     * token after its retries fail.
     */
    class PushToken(val type: PushType?, val token: String?) {
        override fun toString(): String {
            return "PushToken{" +
                    "token='" + token + '\'' +
                    ", type=" + type?.name +
                    '}'
        }
    }
}

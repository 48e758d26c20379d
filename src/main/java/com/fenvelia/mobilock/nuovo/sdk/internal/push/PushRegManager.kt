/*
 * Keeps the server's copy of this device's push token current. getPushToken asks the Pushy
 * registrar for a token, and syncPushToken sends it inside a device info update. updateToken and
 * clearAndUpdateToken chain the two on the io scheduler, and clearAndUpdateToken first clears
 * credentials. SecurePrefs holds the shared state: the last synced token per push type, a
 * force-sync flag and a synced flag. The context is held weakly, so each step reads it again and
 * may get null.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.push

import android.content.Context
import android.text.TextUtils
import androidx.work.WorkManager
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceInfo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceInfoRequest
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceMetrics
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.PushRegistrationWork
import me.pushy.sdk.Pushy
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import rx.Observable
import rx.schedulers.Schedulers
import java.lang.ref.WeakReference

class PushRegManager(context: Context?) {

    private val contextRef = WeakReference(context)

    /**
     * Emits the server response only when the sync succeeds; being unauthenticated, an unchanged
     * token, a 401, any other failed code or an exception all complete empty.
     */
    fun syncPushToken(token: PushRegistrar.PushToken): Observable<Response<*>> {
        if (!DeviceAuth.hasToken()) {
            Bamboo.warnWithUser("Not Syncing Push Token as we are not yet authenticates")
            return Observable.empty()
        }
        try {
            // The last synced token is stored under the type's name, for example PUSHY; a match
            // skips the sync unless force_sync_push_token is set.
            val syncedToken = SecurePrefs.getString(token.type!!.name, "")
            if (TextUtils.equals(token.token, syncedToken) &&
                !SecurePrefs.getBooleanOrDefault("force_sync_push_token", false)
            ) {
                Bamboo.warnWithUser(
                    "Not Syncing Push Token for type %s as we already found same which was synced with server early",
                    token.type!!.name
                )
                return Observable.empty()
            }
        } catch (e: Exception) {
            // the token is synced anyway when the stored one can't be read
        }
        val context = contextRef.get()
        Bamboo.debugWithUser("PushRegManager:: syncPushToken called")
        val deviceInfo: DeviceInfo = DeviceMetrics.collect(context)
        Utils.stopPushy(context)

        // For Pushy the Pushy id is sent and the GCM id is cleared in the same request.
        if (token.type === PushRegistrar.PushType.PUSHY) {
            Bamboo.debugWithUser("syncPushToken for Pushy : %s", token.token)
            deviceInfo.pushyRegId = token.token
            deviceInfo.setGcmRegId(null)
            Pushy.toggleDirectConnectivity(true, context)
            Utils.listenForPushNotifications(context)
        }
        val deviceInfoRequest = DeviceInfoRequest(deviceInfo)

        try {
            val call: Call<ResponseBody>? =
                (Nuovo.instance() as NuovoInternal).api().updateDeviceInfo(deviceInfoRequest)
            // execute blocks the calling thread, which is why the callers in this class subscribe
            // on the io scheduler.
            val response = call!!.execute()
            if (response.isSuccessful) {
                Bamboo.warnWithUser("Push Token Synced")
                // Only a successful response records the token and clears the force flag, so a
                // failed sync is tried again next time even with the same token.
                setTokenSynced(true)
                SecurePrefs.putValue(token.type!!.name, token.token)
                SecurePrefs.putValue("force_sync_push_token", false)
                var alarmAction: String? = null
                if (token.type === PushRegistrar.PushType.PUSHY) {
                    alarmAction = PushRegistrationWork.getGcmAction()
                }

                val alarmManager =
                    WorkManager.getInstance(Nuovo.INSTANCE.context())
                // Cancels pending registration work tagged with the GCM action, because the token
                // has now been synced.
                alarmManager.cancelAllWorkByTag(alarmAction!!)
                Bamboo.debugWithUser("%s Push token synced ", if (token.type == null) null else token.type!!.name)

                return Observable.just(response)
            } else if (response.code() == 401) {
                Bamboo.warnWithUser("Not setting alarm as 401 received")
                return Observable.empty()
            }
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "syncPushToken failed")
        }
        return Observable.empty()
    }

    /**
     * Only PUSHY has a registrar; FCM throws IllegalArgumentException.
     */
    fun getRegistrar(type: PushRegistrar.PushType): PushRegistrar {
        when (type) {
            PushRegistrar.PushType.PUSHY -> {
                return PushyRegistrar()
            }
            else -> {
                throw IllegalArgumentException("Invalid Push type : $type")
            }
        }
    }

    fun clearAndUpdateToken() {
        Bamboo.warnWithUser("start clear and Updating token")

        // checkAvailability runs a ClearCredentialsTask; its value is replaced by the result of a
        // second ClearCredentialsTask, which the next step ignores while it fetches a token to
        // sync.
        getRegistrar(PushRegistrar.PushType.PUSHY).checkAvailability(contextRef.get())
            .subscribeOn(Schedulers.io())
            .map { ClearCredentialsTask(contextRef.get()).call() }
            .flatMap { getPushToken() }
            .flatMap { token: PushRegistrar.PushToken -> syncPushToken(token) }
            .subscribeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe(PushRegManagerClearSubscriber())

    }

    fun setTokenSynced(isTokenSynced: Boolean) {
        SecurePrefs.putValue(PushRegistrar.tokenSyncedKey, isTokenSynced)
    }

    /**
     * Builds a new PushyRegistrar on each call, so its retry counter starts at zero.
     */
    fun getPushToken(): Observable<PushRegistrar.PushToken> {
        return Observable.just(getRegistrar(PushRegistrar.PushType.PUSHY))
            .flatMap { registrar: PushRegistrar ->
                Bamboo.warnWithUser("PRS - Getting the Token")
                registrar.fetchToken(contextRef.get())
            }
    }

    /**
     * Reads the flag written by setTokenSynced; within this class it is only set to true, after a
     * successful sync.
     */
    fun isTokenSynced(): Boolean {
        return SecurePrefs.getBoolean(PushRegistrar.tokenSyncedKey)
    }

    /**
     * Runs the same chain as clearAndUpdateToken but without clearing credentials; results are
     * dropped, and the subscriber only logs errors.
     */
    fun updateToken() {
        Bamboo.warnWithUser("start Updating token")

        getPushToken()
            .flatMap { token: PushRegistrar.PushToken -> syncPushToken(token) }
            .subscribeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe(PushRegManagerUpdateSubscriber())
    }
}

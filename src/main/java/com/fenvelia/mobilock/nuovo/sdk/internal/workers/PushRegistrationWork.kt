package com.fenvelia.mobilock.nuovo.sdk.internal.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.push.PushRegManager
import com.fenvelia.mobilock.nuovo.sdk.internal.push.PushRegistrar
import retrofit2.Response
import rx.Subscriber
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Passes a push registration token to PushRegManager from a delayed WorkManager job. createRequest
 * builds a one-time request that waits 30 seconds and needs a connected network; its input is
 * expected to hold the token under registration_id and the push action under the WORK_NAME key.
 * doWork maps the GCM action to FCM and the Pushy action to PUSHY, then starts syncPushToken on
 * the io scheduler. When either input is missing, it calls clearAndUpdateToken instead.
 */
class PushRegistrationWork(context: Context, workerParams: WorkerParameters) : AbstractWorker(context, workerParams) {
    companion object {
        private const val WORK_NAME_KEY: String = "WORK_NAME"

        private const val GCM_ACTION = "com.fenvelia.jobs.GCM_UPDATE"

        private const val PUSHY_ACTION = "com.fenvelia.jobs.PUSHY_UPDATE"

        fun getGcmAction(): String {
            return GCM_ACTION
        }

        fun getPushyAction(): String {
            return PUSHY_ACTION
        }

        fun getWorkNameKey(): String {
            return WORK_NAME_KEY
        }

        fun createRequest(tag: String, data: Data): OneTimeWorkRequest {
            return OneTimeWorkRequest.Builder(PushRegistrationWork::class.java)
                    .setInitialDelay(30, TimeUnit.SECONDS)
                    .setInputData(data)
                    .addTag(tag)
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .build()
        }
    }

    override fun doWork(): Result {
        val registrationId = inputData.getString("registration_id")
        val workName = inputData.getString(getWorkNameKey())

        val pushRegManager = PushRegManager(Nuovo.instance().context())
        if (registrationId == null || workName == null) {
            pushRegManager.clearAndUpdateToken()
        } else {
            var type: PushRegistrar.PushType? = null
            if (workName == GCM_ACTION) {
                type = PushRegistrar.PushType.FCM
            } else if (workName == PUSHY_ACTION) {
                type = PushRegistrar.PushType.PUSHY
            }
            pushRegManager.syncPushToken(PushRegistrar.PushToken(type, registrationId))
                    .subscribeOn(Schedulers.io())
                    .subscribe(PushRegistrationSubscriber())
        }

        // success is returned as soon as the sync is subscribed, without waiting for it, so
        // WorkManager never retries a failed sync and the failure only shows up in the onError
        // log.
        return Result.success()
    }

    fun getPriority(): Int {
        return 0
    }

    fun isExpedited(): Boolean {
        return false
    }

    class PushRegistrationSubscriber : Subscriber<Response<*>>() {
        override fun onCompleted() {
        }

        /**
         * Errors are logged and dropped, while completion and each response are ignored.
         */
        override fun onError(e: Throwable) {
            Bamboo.infoWithUser("@@Push Failed to updated token")
        }

        override fun onNext(response: Response<*>) {
        }
    }
}

/*
 * Runs the device check-in. It prepares enterprise permission and label settings, then sends
 * device metrics with any stored enrollment token and code. On success it stores the returned auth
 * token and EULA state and starts the follow-up ping, push, enrollment and settings-sync steps.
 * Failures of any kind are logged, posted on the bus as ConnectionFailure and end the work as
 * failure. The companion enqueues or cancels the work by its tag, and enrollmentInProgress is
 * cleared on every exit.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.workers

import android.content.Context
import android.text.TextUtils
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import auth.DeviceAuth
import api.result.CheckInSuccess
import api.result.ConnectionFailure
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.DeviceStateController
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.EnrollmentController
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.PingManager
import com.fenvelia.mobilock.nuovo.sdk.internal.models.CheckInRequest
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceMetrics
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoException
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker.Permission
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import java.io.IOException
import java.util.concurrent.TimeUnit
import app.policy.EnterpriseManager
import app.policy.RestrictionProvider
import retrofit2.adapter.rxjava.HttpException

class CheckInWorker(context: Context, workerParams: WorkerParameters) : AbstractWorker(context, workerParams) {
    /**
     * The outer try exists only for its finally, which clears enrollmentInProgress even when an
     * Error escapes or a catch block itself throws.
     */
    override fun doWork(): Result {
        return try {
            try {
                //Scope granting runtime permissions
                try {
                    // Each provider step has its own catch, so a failure in one does not stop the
                    // other or the check-in itself, and a missing provider just skips the step.
                    val provider: RestrictionProvider? = EnterpriseManager.getRegisteredProvider()
                    if (provider!=null) {
                        provider.onAppConfigUpdated(Nuovo.instance().context().packageName, Permission.READ_PHONE_STATE.getPermissionName())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                //Scope setting device name label
                try {
                    val provider: RestrictionProvider? = EnterpriseManager.getRegisteredProvider()
                    if (provider!=null) {
                        provider.setDeviceNameLabel(Nuovo.instance().context().packageName)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Bamboo.warnWithUser("---------Going to checkin--------")
                val deviceMetrics = DeviceMetrics.collect(Nuovo.instance().context())
                val adminActive = DeviceAdminHelper.isAdminActive
                //Put the enrollment token and code in request and clear the stored code
                val enrollmentcode = SecurePrefs.getStringOrNull("enrollment_code")
                val enrollmentToken = SecurePrefs.getStringOrNull("enrollment_token")
                val payload = CheckInRequest(deviceMetrics, false, adminActive, enrollmentToken, enrollmentcode)
                // The stored code is overwritten before the request is sent, so it is consumed
                // even when the call later fails.
                SecurePrefs.putValue("enrollment_code", "")
                val api = (Nuovo.instance() as NuovoInternal).api()
                val call = api.checkIn(payload)
                // A null call from checkIn throws here and is handled by the generic Exception
                // branch below.
                val response = call!!.execute()
                if (response.isSuccessful()) {
                    Bamboo.warnWithUser("Check-In Job Succeeded and synced IMSI = %s", Utils.getSubscriberId())
                    // The body is assumed present on a 2xx reply; a missing body throws and ends
                    // in the generic Exception branch.
                    DeviceAuth.saveToken(response.body()!!.token())
                    SecurePrefs.putValue("eula_url", response.body()!!.eulaURL)
                    // should_show_eula is set on every success, while
                    // eula_url_available_while_checkin is set only when a URL came back and is not
                    // reset here otherwise.
                    SecurePrefs.putValue("should_show_eula", true)
                    if (!TextUtils.isEmpty(response.body()!!.eulaURL)) {
                        SecurePrefs.putValue("eula_url_available_while_checkin", true)
                    }
                    SecurePrefs.putValue("key_is_death_confirmed", false)
                    SecurePrefs.putValue("key_checkin_success_time", System.currentTimeMillis())
                    SecurePrefs.putValue("key_lock_setup_screens", response.body()!!.shouldLockSetupScreens())

                    // These follow-ups run only after the token and flags above are stored.
                    PingManager.INSTANCE.pingNow(true, false)
                    DeviceStateController.initializePush()
                    EnrollmentController.onCheckinSuccess(CheckInSuccess(response))
                    SyncSettingsWorker.scheduleDelayed(1L)
                    Nuovo.INSTANCE.enrollmentInProgress = false
                    Result.success()
                } else {
                    Bamboo.warnWithUser("Check-In Worker Failed %d", response.code())
                    // Non-2xx replies are wrapped in HttpException so listeners get the same
                    // ConnectionFailure type as for I/O errors.
                    val exception = HttpException(response)
                    (Nuovo.instance() as NuovoInternal).bus().post(ConnectionFailure(exception))
                    Nuovo.INSTANCE.enrollmentInProgress = false
                    Result.failure()
                }
            } catch (e: IOException) {
                Bamboo.warnWithUser("Check-In Worker Failed with exception %s", e)
                (Nuovo.instance() as NuovoInternal).bus().post(ConnectionFailure(e))
                Result.failure()
            } catch (k: NuovoException) {
                Bamboo.warnWithUser("Check-In Worker Failed with exception %s", k)
                (Nuovo.instance() as NuovoInternal).bus().post(ConnectionFailure(k))
                Result.failure()
            } catch (e: Exception) {
                Bamboo.warnWithUser("Check-In Worker Failed with exception %s", e)
                (Nuovo.instance() as NuovoInternal).bus().post(ConnectionFailure(e))
                Result.failure()
            }
        } finally {
            Nuovo.INSTANCE.enrollmentInProgress = false
        }
    }

    companion object {
        public const val CHECK_IN_JOB_TAG="CheckInJob"
        fun scheduleCheckIn() {
            Bamboo.warnWithUser("Scheduling checkin worker")
            // The builder sets no requirements, so the work may run without network access.
            val networkConstraint = Constraints.Builder().build()

            // Backoff is linear from the 1,800,000 ms base delay and takes effect only if a run
            // returns retry.
            val oneTimeWorkRequest = OneTimeWorkRequest.Builder(CheckInWorker::class.java)
                .setBackoffCriteria(BackoffPolicy.LINEAR, AbstractWorker.Companion.getBackoffDelay().toLong(), TimeUnit.MILLISECONDS)
                .addTag(CHECK_IN_JOB_TAG)
                .setConstraints(networkConstraint).build()

            // enqueue adds a new request on each call, so repeated scheduling can queue several
            // check-ins.
            WorkManager.getInstance(Nuovo.INSTANCE.context()).enqueue(oneTimeWorkRequest)
        }

        fun cancelCheckIn(){
            try {
                // Cancels every request carrying the tag, whether queued or running.
                WorkManager.getInstance(Nuovo.INSTANCE.context()).cancelAllWorkByTag(CHECK_IN_JOB_TAG)
            } catch (e: Exception) {
                // WorkManager may not be initialized yet
            }
        }
    }
}

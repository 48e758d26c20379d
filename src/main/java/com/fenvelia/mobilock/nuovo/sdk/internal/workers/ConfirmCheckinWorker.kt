/*
 * Confirms a completed check-in with the server. It tries to obtain READ_PHONE_STATE and sends
 * fresh device metrics keyed by the Android ID. On success it marks the device enrolled, records
 * the time and EULA URL, notifies EnrollmentController and schedules device-property and
 * housekeeping work. Every failure is reported through EnrollmentController.onConfirmCheckInError
 * and ends as failure. The companion enqueues or cancels the request by tag.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.workers

import android.content.Context
import android.text.TextUtils
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import api.result.ConfirmCheckInSuccessEvent
import api.result.UnexpectedFailure
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.EnrollmentController
import com.fenvelia.mobilock.nuovo.sdk.internal.models.ConfirmCheckInRequest
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceMetrics
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoException
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker.Permission
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.onetime.HouseKeepWorker
import java.io.IOException
import java.util.concurrent.TimeUnit
import app.policy.EnterpriseManager
import retrofit2.adapter.rxjava.HttpException

class ConfirmCheckinWorker(context: Context, workerParams: WorkerParameters) : AbstractWorker(context, workerParams) {
    override fun doWork(): Result {
        try {
            Bamboo.warnWithUser("ConfirmCheckInWorker called")
            // The grant is attempted synchronously on this worker's thread; any exception from it
            // is ignored, and the confirm call proceeds either way, with the resulting permission
            // state only logged.
            if (!PermissionChecker.isPermissionGranted(Permission.READ_PHONE_STATE.getPermissionName())) {
                Bamboo.warnWithUser("READ_PHONE_STATE not granted trying to grant permissions silently on same thread")
                try {
                    EnterpriseManager.grantRuntimePermissions()
                } catch (e: Exception) {
                }
            }
            Bamboo.warnWithUser("READ_PHONE_STATE state while confirm checkin = %s", PermissionChecker.isPermissionGranted(Permission.READ_PHONE_STATE.getPermissionName()))
            val deviceMetrics = DeviceMetrics.collect(Nuovo.instance().context())
            val api = (Nuovo.instance() as NuovoInternal).api()
            val call = api.confirmCheckIn(Utils.getAndroidIdFromContext(Nuovo.instance().context()), ConfirmCheckInRequest(deviceMetrics))
            // If confirmCheckIn returns null, response is null and the !! below throws, which the
            // generic Exception branch reports.
            val response = call?.execute()
            return if (response!!.isSuccessful) {
                Bamboo.warnWithUser("ConfirmCheckin successful")
                // eula_url is written from the body even when the body or URL is null.
                SecurePrefs.putValue("eula_url", response.body()?.eulaURL)
                if (!TextUtils.isEmpty(response.body()?.eulaURL)) {
                    SecurePrefs.putValue("eula_url_available_while_checkin", true)
                }
                // nu_is_enrolled and key_checkin_time are set only on this path; key_checkin_time
                // is distinct from key_checkin_success_time written by CheckInWorker.
                SecurePrefs.putValue("nu_is_enrolled", true)
                SecurePrefs.putValue("key_checkin_time", System.currentTimeMillis())
                EnrollmentController.onConfirmCheckInSuccess(ConfirmCheckInSuccessEvent())
                // Follow-up work is scheduled only after the enrolled flag is stored and the
                // controller notified.
                DevicePropertiesWorker.schedule()
                HouseKeepWorker.scheduleHouseKeeping()
                Result.success()
            } else {
                Bamboo.warnWithUser("ConfirmCheckin Failed")
                // Unlike CheckInWorker, failures go to EnrollmentController rather than the bus,
                // and enrollmentInProgress is not touched here.
                EnrollmentController.onConfirmCheckInError(UnexpectedFailure(HttpException(response)))
                Result.failure()
            }
        } catch (e: IOException) {
            Bamboo.warnWithUser("ConfirmCheckin Failed - %s", e)
            EnrollmentController.onConfirmCheckInError(UnexpectedFailure(e))
            return Result.failure()
        } catch (k: NuovoException) {
            Bamboo.warnWithUser("ConfirmCheckin Failed - %s", k)
            EnrollmentController.onConfirmCheckInError(UnexpectedFailure(k))
            return Result.failure()
        } catch (e: Exception) {
            Bamboo.warnWithUser("ConfirmCheckinWorker Failed with exception %s", e)
            EnrollmentController.onConfirmCheckInError(UnexpectedFailure(e))
            return Result.failure()
        }
    }

    companion object {
        public const val CONFIRM_CHECK_IN_JOB_TAG="ConfirmCheckInJob"

        fun scheduleConfirmCheckIn() {
            Bamboo.warnWithUser("Scheduling ConfirmChekin worker")

            // No requirements are set, so the request may run offline.
            val networkConstraint = Constraints.Builder().build()

            val oneTimeWorkRequest = OneTimeWorkRequest.Builder(ConfirmCheckinWorker::class.java)
                .setBackoffCriteria(BackoffPolicy.LINEAR, AbstractWorker.Companion.getBackoffDelay().toLong(), TimeUnit.MILLISECONDS)
                .addTag(CONFIRM_CHECK_IN_JOB_TAG)
                .setConstraints(networkConstraint).build()

            // Each call enqueues a separate request; nothing here prevents duplicates.
            WorkManager.getInstance(Nuovo.INSTANCE.context()).enqueue(oneTimeWorkRequest)
        }

        fun cancelConfirmCheckIn(){
            try {
                // Cancels queued and running requests with this tag.
                WorkManager.getInstance(Nuovo.INSTANCE.context()).cancelAllWorkByTag(CONFIRM_CHECK_IN_JOB_TAG)
            } catch (e: Exception) {
                // WorkManager may not be initialized yet
            }
        }
    }
}

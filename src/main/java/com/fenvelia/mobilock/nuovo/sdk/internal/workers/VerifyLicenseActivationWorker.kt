/*
 * Checks whether the registered or the platform enterprise provider reports the device id "KNOX"
 * while it is either not admin-activated or not enabled, and if so asks EnterpriseManager to
 * activate the license. scheduleWork enqueues a one-time request under the unique name WORK_TAG.
 * It uses REPLACE, so a later call cancels a pending request and restarts its delay, and it
 * requires a connected network. doWork runs once the delay has passed and a connection exists. It
 * stops with success before looking at any provider when DeviceAuth holds no token.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.workers

import android.content.Context
import android.text.TextUtils
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import app.policy.EnterpriseManager
import java.util.concurrent.TimeUnit

class VerifyLicenseActivationWorker(
    context: Context,
    workerParams: WorkerParameters,
) : AbstractWorker(context, workerParams) {
    companion object {
        const val WORK_TAG = "VerifyLicenseActivationWorker"

        /**
         * Any exception from WorkManager is swallowed, so a cancel attempt never reaches the
         * caller.
         */
        fun cancelWork() {
            try {
                WorkManager.getInstance().cancelAllWorkByTag(WORK_TAG)
            } catch (e: Exception) {
            }
        }

        /**
         * For example, scheduleWork(10, TimeUnit.MINUTES) makes doWork eligible to run no sooner
         * than ten minutes later. Any Throwable raised while building or enqueuing is swallowed,
         * so a failed schedule is silent.
         */
        fun scheduleWork(
            delay: Long,
            delayUnit: TimeUnit,
        ) {
            try {
                Bamboo.warnWithUser("Scheduling VerifyLicenseActivationWorker")
                val constraints =
                    Constraints
                        .Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                val workRequest =
                    OneTimeWorkRequest
                        .Builder(VerifyLicenseActivationWorker::class.java)
                        .setConstraints(constraints)
                        .setInitialDelay(delay, delayUnit)
                        .build()
                WorkManager.getInstance().enqueueUniqueWork(
                    WORK_TAG,
                    ExistingWorkPolicy.REPLACE,
                    workRequest,
                )
            } catch (t: Throwable) {
            }
        }
    }

    override fun doWork(): Result {
        Bamboo.warnWithUser("knox : VerifyLicenseActivationWorker doWork called")

        try {
            // With no token this returns success rather than retry, so the check is not repeated
            // until scheduleWork is called again.
            if (!DeviceAuth.hasToken()) {
                Bamboo.warnWithUser("Avoiding license activation verification as SDK is not authenticated")
                return Result.success()
            }

            val primaryProvider = EnterpriseManager.getRegisteredProvider()
            val secondaryProvider = EnterpriseManager.getPlatformProvider()

            var activateLicense = false

            // TextUtils.equals returns false for a null device id, so a provider without an id
            // never triggers activation.
            if (primaryProvider != null &&
                TextUtils.equals(primaryProvider.getDeviceId(), "KNOX") &&
                (!primaryProvider.isAdminActivated() || !primaryProvider.enabled)
            ) {
                Bamboo.warnWithUser("knox : Found that primary RP is a knox RP and need to activate the license")
                activateLicense = true
            }

            // The secondary provider is checked only when a primary exists and the two are not
            // equal. A null primary therefore skips this check, and the same provider is never
            // evaluated twice.
            if (primaryProvider != null &&
                secondaryProvider != null &&
                primaryProvider != secondaryProvider &&
                TextUtils.equals(secondaryProvider.getDeviceId(), "KNOX") &&
                (!secondaryProvider.isAdminActivated() || !secondaryProvider.enabled)
            ) {
                Bamboo.warnWithUser("knox : Found that secondary RP is a knox RP and need to activate the license")
                activateLicense = true
            }

            // Both checks only set the flag, so activateLicense runs at most once per doWork even
            // when both providers qualify.
            if (activateLicense) {
                Bamboo.warnWithUser("knox : going to schedule the knox activation worker")
                EnterpriseManager.activateLicense(true)
            } else {
                Bamboo.warnWithUser("knox : No need to activate the knox as it is activate and able to access the knox APIs")
            }

            return Result.success()
        } catch (exception: Exception) {
            Bamboo.warnWithUser("knox : Exception in VerifyLicenseActivationWorker %s", exception)
            // The status code -1 marks an error without an HTTP response. The attempt count and
            // the exception are passed along, and the Result from resolveResult is returned as is.
            return resolveResult(
                runAttemptCount,
                -1,
                exception,
            )
        }
    }
}

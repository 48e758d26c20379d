/*
 * Uploads a snapshot of device metrics to the server as a one-time WorkManager job, and skips the
 * upload when the payload is unchanged unless a forced sync is asked for. schedule chooses how to
 * enqueue: with no auth token it waits seven seconds and runs a permission check first, with a
 * registered enterprise provider it runs the check at once, and otherwise it enqueues directly.
 * Every enqueue uses buildWorkRequest, which passes the force flag to doWork through input data.
 * doWork hands HTTP failures and exceptions to resolveResult from AbstractWorker, which picks the
 * result.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.workers

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import app.permission.PermissionDeniedResponse
import app.permission.PermissionGrantedResponse
import app.permission.PermissionRequest
import auth.DeviceAuth
import scheduling.WorkScheduler
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceInfoRequest
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceMetrics
import com.fenvelia.mobilock.nuovo.sdk.internal.permissions.PermissionManager
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import app.policy.EnterpriseManager
import callbacks.PermissionListener
import callbacks.PermissionRequestFactory
import java.util.concurrent.TimeUnit

class DeviceInfoWork(context: Context, workerParams: WorkerParameters) : AbstractWorker(context, workerParams) {

    companion object {
        const val TAG = "com.fenvelia.nuovo.DeviceInfoWork"
        /**
         * Input-data key for the force flag; doWork reads it with a default of false, so a request
         * built without it never forces a sync.
         */
        const val KEY_SYNC_FORCEFULLY = "sync_forcefully"

        fun schedule(syncForcefully: Boolean) {
            // Branches are tried in order, so a missing token wins even when an enterprise
            // provider is registered. In both permission branches the work is enqueued whether the
            // permission is granted or denied, so the check only gives the user a chance to grant
            // it first. If PermissionManager.instance is null, the safe call skips the check and
            // nothing is enqueued.
            when {
                !DeviceAuth.hasToken() -> {
                    RxTaskRunner.runAfterDelay(7, TimeUnit.SECONDS, object : SafeCompletableObserver() {
                        override fun run() {
                            PermissionManager.instance?.checkPermission(object : PermissionListener() {
                                override fun permissionRequest(): PermissionRequest {
                                    return PermissionRequestFactory.create()
                                }

                                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                                    WorkScheduler.enqueue(TAG, buildWorkRequest(syncForcefully))
                                    Bamboo.infoWithUser("Read phone state permission denied")
                                }

                                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                                    WorkScheduler.enqueue(TAG, buildWorkRequest(syncForcefully))
                                }
                            })
                        }
                    })
                }
                // A null provider makes this comparison false, so the call falls through to the
                // direct enqueue.
                EnterpriseManager.getRegisteredProvider()?.isRegistered() == true -> {
                    PermissionManager.instance?.checkPermission(object : PermissionListener() {
                        override fun permissionRequest(): PermissionRequest {
                            return PermissionRequestFactory.create()
                        }

                        override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                            WorkScheduler.enqueue(TAG, buildWorkRequest(syncForcefully))
                            Bamboo.infoWithUser("Read phone state permission denied")
                        }

                        override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                            WorkScheduler.enqueue(TAG, buildWorkRequest(syncForcefully))
                        }
                    })
                }
                else -> WorkScheduler.enqueue(TAG, buildWorkRequest(syncForcefully))
            }
        }

        fun buildWorkRequest(syncForcefully: Boolean): OneTimeWorkRequest {
            val data = Data.Builder()
                    .putBoolean(KEY_SYNC_FORCEFULLY, syncForcefully)
                    .build()

            // Runs only on a connected network, and retries back off exponentially from
            // AbstractWorker's base delay, read here as milliseconds.
            return OneTimeWorkRequest.Builder(DeviceInfoWork::class.java)
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .setInputData(data)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, AbstractWorker.getBackoffDelay().toLong(), TimeUnit.MILLISECONDS)
                    .build()
        }
    }

    override fun doWork(): ListenableWorker.Result {
        val forcefully = inputData.getBoolean(KEY_SYNC_FORCEFULLY, false)
        // run returns the same metrics object after changing it: root access is always reported as
        // false, and the permission status is attached only where kiosk mode is supported.
        val deviceMetrics = DeviceMetrics.collect(Nuovo.INSTANCE.context()).run {
            setRootAccessGiven(false)
            if (AndroidVersion.INSTANCE.canUseKiosk()) {
                setPermissionsStatus(PermissionChecker.getStatusForSync())
            }
            this
        }

        val deviceInfoRequest = DeviceInfoRequest(deviceMetrics)

        // Example: an unchanged payload with forcefully false returns success without a network
        // call, while the same payload with forcefully true is uploaded anyway.
        if (!Utils.hasDeviceInfoChanged(deviceInfoRequest) && !forcefully) {
            Bamboo.warnWithUser("Not syncing device info as there are no changes in payload and not forcefully")
            return ListenableWorker.Result.success()
        }

        return try {
            val request = (Nuovo.instance() as NuovoInternal).api().updateDeviceInfo(deviceInfoRequest)
            // A null call makes !! throw, and the catch below turns that into resolveResult with
            // code -1, the same as a network exception.
            val response = request!!.execute()
            if (!response.isSuccessful()) {
                return resolveResult(runAttemptCount, response.code(), null)
            }
            Bamboo.warnWithUser("DeviceInfoWork sync success")
            // The payload is stored only after a successful upload, so a failed attempt leaves the
            // previously stored value in place.
            SecurePrefs.putValue("key_device_info_data", Utils.toJson(deviceInfoRequest))
            ListenableWorker.Result.success()
        } catch (e: Exception) {
            resolveResult(runAttemptCount, -1, e)
        }
    }

}

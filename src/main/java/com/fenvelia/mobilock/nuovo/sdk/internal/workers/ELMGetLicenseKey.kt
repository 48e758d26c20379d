/*
 * Asks the server for an enterprise license key for a named provider and passes it to
 * EnterpriseManager. enqueue stores the provider name in input data and enqueues a one-time job
 * with no constraints, so the job is not held back waiting for a network. doWork never retries:
 * each failure returns Result.failure and posts an event on the SDK bus instead. A response that
 * is not successful posts an activation error, and any exception posts a connection failure.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import api.result.ConnectionFailure
import api.result.EnterpriseLicenseActivationError
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoEnterpriseLicenseRequest
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoEnterpriseLicenseResponse
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NoNetworkException
import app.policy.EnterpriseManager
import retrofit2.Response
import java.io.IOException

class ELMGetLicenseKey(context: Context, workerParams: WorkerParameters) : AbstractWorker(context, workerParams) {

    companion object {
        const val KEY_PROVIDER_NAME = "provider_name"

        /**
         * providerName may be null; it is stored as is, and doWork reads it back and puts it into
         * the request unchanged.
         */
        fun enqueue(providerName: String?) {
            Bamboo.warnWithUser("ELM::: Queuing Request")
            val data = Data.Builder()
                    .putString(KEY_PROVIDER_NAME, providerName)
                    .build()

            val constraints = Constraints.Builder().build()

            val request: OneTimeWorkRequest = OneTimeWorkRequest.Builder(ELMGetLicenseKey::class.java)
                    .setInputData(data)
                    .addTag("ELMGetLicenseKey")
                    .setConstraints(constraints)
                    .build()

            WorkManager.getInstance(Nuovo.INSTANCE.context()).enqueue(request)
        }
    }

    override fun doWork(): ListenableWorker.Result {
        return try {
            val providerName = inputData.getString(KEY_PROVIDER_NAME)
            Bamboo.warnWithUser("ELM::: Making the Request")
            val elm = (Nuovo.instance() as NuovoInternal).api().getELMKey(NuovoEnterpriseLicenseRequest(providerName))
            val response: Response<NuovoEnterpriseLicenseResponse> = elm!!.execute()
            if (response.isSuccessful) {
                // The body can be null even on success, and it goes to setEnterpriseKey without a
                // check.
                val licenseKey = response.body()
                EnterpriseManager.setEnterpriseKey(licenseKey)
                Result.success()
            } else {
                Bamboo.warnWithUser("ELMGetLicenseKey Failed %d", response.code())
                (Nuovo.instance() as NuovoInternal).bus().post(EnterpriseLicenseActivationError())
                // Failing without a retry leaves recovery to whatever listens for
                // EnterpriseLicenseActivationError on the bus.
                Result.failure()
            }
        } catch (e: IOException) {
            Bamboo.warnWithUser("ELMGetLicenseKey Worker Failed with IOException %s", e)
            (Nuovo.instance() as NuovoInternal).bus().post(ConnectionFailure(e))
            Result.failure()
        } catch (e: NoNetworkException) {
            Bamboo.warnWithUser("ELMGetLicenseKey Worker Failed with NoNetworkException %s", e)
            (Nuovo.instance() as NuovoInternal).bus().post(ConnectionFailure(e))
            Result.failure()
        } catch (ex: Exception) {
            Bamboo.warnWithUser("ELMGetLicenseKey Worker Failed with exception %s", ex)
            (Nuovo.instance() as NuovoInternal).bus().post(ConnectionFailure(ex))
            Result.failure()
        }
    }

}

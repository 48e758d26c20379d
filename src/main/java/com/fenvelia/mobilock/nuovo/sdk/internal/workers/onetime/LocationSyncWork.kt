package com.fenvelia.mobilock.nuovo.sdk.internal.workers.onetime

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceLocation
import com.fenvelia.mobilock.nuovo.sdk.internal.models.LocationRequest
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.AbstractWorker

/**
 * Sends the stored locations not yet synced to POST /api/v1/locations.json and marks them synced.
 */
class LocationSyncWork(context: Context, workerParams: WorkerParameters) : AbstractWorker(context, workerParams) {
    override fun doWork(): Result {
        val locations = DeviceLocation.getLatestFiftyLocations()
        if (locations.isEmpty()) return Result.success()
        return try {
            val response = (Nuovo.instance() as NuovoInternal).api().updateLocation(LocationRequest(locations))!!.execute()
            if (response.isSuccessful) {
                DeviceLocation.updateStatus(locations, true)
                Result.success()
            } else {
                resolveResult(runAttemptCount, response.code(), null)
            }
        } catch (e: Exception) {
            Bamboo.logException(e, "Location sync failed")
            resolveResult(runAttemptCount, -1, e)
        }
    }

    companion object {
        fun buildOneTimeWorkerRequest(): OneTimeWorkRequest = OneTimeWorkRequest.Builder(LocationSyncWork::class.java).build()
    }
}

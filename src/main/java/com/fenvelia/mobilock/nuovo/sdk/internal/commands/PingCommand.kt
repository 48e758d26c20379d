/*
 * Handles a ping command delivered either as an Intent or as a Bundle; both entry points read only
 * the sync_location flag and pass it to ping, which does all of its work inside one try block.
 * Because every step shares that block, an exception from the server ping also skips the location
 * sync and the device info scheduling, and the exception is only logged.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.commands

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.LocationManager2
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.PingManager
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.DeviceInfoWork
import scheduling.WorkScheduler

/**
 * On a ping command:
 * 1. Ping the server
 * 2. Sync location if location sync is turned on and the location consent is accepted
 * 3. Schedule a device info sync
 */
internal class PingCommand : CommandHandler {
    override fun handleIntent(context: Context?, intent: Intent, source: String?) {
        // A missing extra counts as false, so location sync happens only when the sender asks for
        // it.
        val syncLocation = intent.getBooleanExtra("sync_location", false)
        intent.getBooleanExtra("sync_additional_details", false)
        ping(syncLocation)
    }

    override fun handleBundle(context: Context?, bundle: Bundle, source: String?) {
        val syncLocation = bundle.getBoolean("sync_location", false)
        bundle.getBoolean("sync_additional_details", false)
        ping(syncLocation)
    }

    fun ping(syncLocation: Boolean) {
        try {
            PingManager.INSTANCE.pingNow(true, false)

            if (syncLocation) {
                val shouldSyncLocationByEula = SecurePrefs
                        .getBooleanOrDefault("should_sync_location", false)
                val isEulaAccepted = SecurePrefs
                        .getBooleanOrDefault("tos_location_consent_accepted", false)
                // Both stored flags must be true, and both default to false when absent, so an
                // unset consent never starts location work.
                if (shouldSyncLocationByEula && isEulaAccepted) {
                    LocationManager2.startLocationTimeout()
                }
            }

            WorkScheduler.enqueueUniqueWork("com.fenvelia.nuovo.DeviceInfoWork", DeviceInfoWork.buildWorkRequest(true))
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "Exception in PingCommand")
        }
    }
}

/*
 * Takes a JSON settings payload from an Intent or Bundle and, when one is present, stores it as
 * the settings row, prepares and saves it, announces it and applies it. Reading the extra is
 * guarded, and applySettings runs from a finally block in every case. A missing or unreadable
 * extra therefore becomes null, which leads to housekeeping being scheduled instead.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.commands

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.DeviceStateController
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.SyncSettingsManager
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import api.result.SyncSuccess

/**
 * Applies the sync settings received with the push, or schedules housekeeping when none are received
 */
class SyncSettingsCommand : CommandHandler {

    override fun handleIntent(context: Context?, intent: Intent, source: String?) {
        var settingsSyncResponse: String? = null
        try {
            settingsSyncResponse = intent.getStringExtra("settings")
        } catch (e: Exception) {
            // Ignored, settings stay null
        } finally {
            applySettings(settingsSyncResponse)
        }
    }

    override fun handleBundle(context: Context?, bundle: Bundle, source: String?) {
        var settingsSyncResponse: String? = null
        try {
            settingsSyncResponse = bundle.getString("settings")
            bundle.toString()
        } catch (e: Exception) {
            // Ignored, settings stay null
        } finally {
            applySettings(settingsSyncResponse)
        }
    }

    fun applySettings(settingsReceived: String?) {
        if (settingsReceived != null) {
            Bamboo.warnWithUser("Received Settings Push with Body")

            // No try block wraps these steps, so a malformed payload or a null database throws out
            // to the handler that called this method.
            val receivedSettings = Gson().fromJson(settingsReceived, SyncSettings::class.java)
            // Copying the stored row's id into the parsed settings makes the insert below use the
            // existing row's id instead of the id from the payload.
            val oldSyncSettings = (Nuovo.instance() as NuovoInternal).database!!.getSyncSettingsDao().getSettings()

            if (oldSyncSettings != null) {
                receivedSettings.id = oldSyncSettings.id
            }

            Bamboo.warnWithUser("Parsed Settings, Inserting the data")
            (Nuovo.instance() as NuovoInternal).database!!.getSyncSettingsDao().insertSettings(receivedSettings)
            // The prepared settings, not the raw payload, are what get saved, posted in the
            // SyncSuccess event and finally applied.
            val updatedOrNewSyncSetting = SyncSettingsManager.prepareSyncSettings(receivedSettings)
            SyncSettings.save(updatedOrNewSyncSetting)

            Bamboo.warnWithUser("Posting the Event")
            DeviceStateController.onEventMainThread(SyncSuccess(updatedOrNewSyncSetting))

            SyncSettingsManager.applySyncSettings(updatedOrNewSyncSetting)
        } else {
            DeviceStateController.scheduleHouseKeeping()
        }
    }
}

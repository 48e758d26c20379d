/*
 * Callable whose case selects its work: case 0 reloads a WebAppEngine, and any other case reads
 * the stored sync settings and passes them to a WebAppManager when they report locked.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.ui.webapp

import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import java.util.concurrent.Callable

class BackgroundSyncTask(val arg : Any, val case : Int) : Callable<Any?>{
    override fun call() : Any? {
        return when (case) {
            0 -> {
                (arg as WebAppEngine).reload()
            }
            else -> {
                val manager = arg as WebAppManager
                try {
                    val nuovoDb = (Nuovo.instance() as NuovoInternal).database()!!
                    val settings = nuovoDb.getSyncSettingsDao().getSettings()

                    if (settings != null && settings.isLocked()) {
                        manager.loadSettings(settings)
                    }
                    // Returns the settings. When none are stored, the !! throws and the catch
                    // returns Unit, as it also does when the database lookup fails.
                    settings!!
                } catch (e: Exception) {
                    Unit
                }
            }
        }
    }
}

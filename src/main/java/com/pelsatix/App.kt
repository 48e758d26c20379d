package com.pelsatix

import android.app.Application
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.NuovoConfiguration
import com.pelsatix.nuovo.NuovoEventDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The application; scope runs work that outlives any one screen, off the main thread.
 */
open class App : Application() {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        // The lock SDK's callbacks go to the dispatcher, which hands them on to the screens' listeners.
        Nuovo.instance().init(NuovoConfiguration.Builder().eventListener(NuovoEventDispatcher.INSTANCE).build())
    }
}

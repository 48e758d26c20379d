package com.pelsatix

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The application; scope runs work that outlives any one screen, off the main thread.
 */
open class App : Application() {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}

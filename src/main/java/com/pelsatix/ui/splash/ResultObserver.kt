/*
 * Turns the version-check result into the splash screen's next step. A success whose value is
 * above the fixed threshold shows the update dialog. A success with a smaller or null value, and
 * any error, moves on to the next screen. Loading only logs, so the screen waits for a later
 * state.
 */
package com.pelsatix.ui.splash

import android.util.Log
import com.pelsatix.network.remote.Resource
import com.pelsatix.network.remote.Resource.Status

internal class ResultObserver(private val splashScreen: SplashScreen) : (Resource<Long>) -> Unit {

    override fun invoke(resource: Resource<Long>) = handleResult(resource)

    fun handleResult(resource: Resource<Long>) {
        when (resource.status) {
            Status.SUCCESS -> {
                Log.d("devuser", "observeChanges: Success ${resource.data}")
                val currentVersion = resource.data
                if (currentVersion != null) {
                    // A newer version code on the server means an update is available
                    if (currentVersion > 42200244) {
                        splashScreen.showUpdateDialog()
                    } else {
                        splashScreen.navigateNext()
                    }
                } else {
                    // A success with no data is treated like "no update", so the splash still
                    // moves on.
                    splashScreen.navigateNext()
                }
            }

            Status.ERROR -> {
                Log.d("devuser", "observeChanges: Error")
                splashScreen.navigateNext()
            }

            Status.LOADING -> {
                Log.d("devuser", "observeChanges: Loading")
            }

            else -> {}
        }
    }
}

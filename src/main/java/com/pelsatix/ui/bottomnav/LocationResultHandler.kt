/*
 * Handles a location result passed in as a function argument. When b() yields a location, it logs
 * the coordinates and passes latitude and longitude to the activity's view model. Otherwise it
 * logs the message from a(), which prints as null when there is no exception.
 */
package com.pelsatix.ui.bottomnav

import android.util.Log
import com.birjuvachhani.locus.q_2

internal class LocationResultHandler(val activity: BottomNavigationActivity) :
        (q_2) -> Unit {

    override fun invoke(locusResult: q_2) {
        onResult(locusResult)
    }

    fun onResult(locusResult: q_2) {
        val location = locusResult.b()
        if (location != null) {
            Log.d("jdoe", "Locus Got location")
            Log.d("jdoe", "Lat: ${location.latitude}")
            Log.d("jdoe", "Lng: ${location.longitude}")
            activity.viewModel.updateUserLocation(location.latitude, location.longitude)
        } else {
            val exception = locusResult.a()
            Log.d("jdoe", "Locus error: ${exception?.message}")
        }
    }
}

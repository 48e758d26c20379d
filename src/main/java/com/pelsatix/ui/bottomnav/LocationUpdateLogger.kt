/*
 * Handles each streamed location result. It logs the longitude, which prints as null when no
 * location arrived, and passes the coordinates to the activity's view model only when the location
 * is non-null.
 */
package com.pelsatix.ui.bottomnav

import android.util.Log
import com.birjuvachhani.locus.q_2

internal class LocationUpdateLogger(val activity: BottomNavigationActivity) :
        (q_2) -> Unit {

    override fun invoke(locusResult: q_2) {
        onLocationResult(locusResult)
    }

    fun onLocationResult(locusResult: q_2) {
        val location = locusResult.b()
        Log.d("jdoe", "Locus location updates: ${location?.longitude}")
        if (location != null) {
            activity.viewModel.updateUserLocation(location.latitude, location.longitude)
        }
    }
}

/*
 * Stub: stands in for the locus location library (not served by the registry; the code names its minified classes
 * a_2, q_2, o_2, s_2 and j_2). Locations come from the platform LocationManager, that is from the host: with the
 * location permission granted, each fix the host gives is one result, up to the configured number of updates.
 * Without the permission the result carries a SecurityException.
 */
package com.birjuvachhani.locus

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.location.LocationRequest

object Locus {
    private val configuration = a_2()

    fun configure(block: (a_2) -> Unit) {
        block(configuration)
    }

    /** One location, or the reason there is none. */
    fun getCurrentLocation(context: Context, onResult: (q_2) -> Unit) = request(context, 1, onResult)

    /** Updates while the owner lives, through the shared live data. */
    fun startLocationUpdates(owner: LifecycleOwner, onResult: (q_2) -> Unit) {
        o_2.a().observe(owner) { onResult(it) }
        request(owner as Context, configuration.locationRequest.maxUpdates) { o_2.a().postValue(it) }
    }

    private fun request(context: Context, updates: Int, onResult: (q_2) -> Unit) {
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) {
            onResult(q_2(null, SecurityException("Location permission denied")))
            return
        }
        val manager = context.getSystemService(LocationManager::class.java)
        val provider = if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) LocationManager.GPS_PROVIDER
        else LocationManager.NETWORK_PROVIDER
        manager.requestLocationUpdates(provider, configuration.locationRequest.intervalMillis, 0f, object : LocationListener {
            var left = updates

            override fun onLocationChanged(location: Location) {
                if (--left <= 0) manager.removeUpdates(this)
                onResult(q_2.c.b(location))
            }
        }, Looper.getMainLooper())
    }
}

/** The configuration: the location request the app adjusts. */
class a_2 {
    @Suppress("DEPRECATION")
    internal val locationRequest: LocationRequest = LocationRequest.create()

    fun request(block: (LocationRequest) -> Unit) {
        block(locationRequest)
    }
}

/** A result: a() is the error, b() the location; exactly one of them is set. */
class q_2(private val location: Location?, private val error: Throwable?) {
    fun a(): Throwable? = error

    fun b(): Location? = location

    companion object c {
        fun b(location: Location): q_2 = q_2(location, null)
    }
}

/** The live data that carries the location updates. */
object o_2 {
    private val updates = MutableLiveData<q_2>()

    fun a(): MutableLiveData<q_2> = updates
}

/** Whether the library logs. */
object s_2 {
    fun a(): Boolean = false
}

/** The logger's tag holder. */
object j_2 {
    val a: Any = Locus
}

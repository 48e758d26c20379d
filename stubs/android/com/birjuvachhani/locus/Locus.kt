/*
 * Stub: stands in for the locus location library (not served by the registry; the code names its minified classes
 * a_2, q_2, o_2, s_2 and j_2). Locations come from the platform LocationManager, that is from the host: with the
 * location permission granted, each fix the host gives is one result, up to the configured number of updates.
 * Without the permission it asks the caller's activity for it (the platform's permission request) and starts once it
 * is granted; a refusal, or a caller that is no activity, gives a result that carries a SecurityException.
 */
package com.birjuvachhani.locus

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.location.LocationRequest

object Locus {
    private val configuration = a_2()
    private val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** Requests that wait for the permission their activity asked for once. */
    private val waiting = mutableListOf<Triple<ComponentActivity, Int, (q_2) -> Unit>>()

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
        if (!granted(context)) {
            if (context !is ComponentActivity) onResult(q_2(null, SecurityException("Location permission denied")))
            else {
                waiting.removeAll { it.first.isDestroyed }
                val asked = waiting.any { it.first === context }
                waiting += Triple(context, updates, onResult)
                if (!asked) ask(context)
            }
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

    private fun granted(context: Context) =
        permissions.any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** The platform's permission request, through the activity's result registry; the answer starts or fails its requests. */
    private fun ask(activity: ComponentActivity) {
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register("locus.permission", ActivityResultContracts.RequestMultiplePermissions()) {
            launcher.unregister()
            val answered = waiting.filter { it.first === activity }
            waiting -= answered
            answered.forEach { (context, updates, onResult) ->
                if (granted(context)) request(context, updates, onResult)
                else onResult(q_2(null, SecurityException("Location permission denied")))
            }
        }
        launcher.launch(permissions)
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

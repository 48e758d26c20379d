/*
 * Uses the platform LocationManager as a fallback location source. start picks a provider,
 * registers a SystemLocationListener and forwards each fix to callback tagged SYSTEM_LOCATION. The
 * running flag gates start, stop and restart so that updates are registered at most once per
 * start. The listener reacts to provider changes by calling stop or start itself. getInstance
 * creates one shared instance on first use.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.location.LocationProvider
import android.os.Bundle
import android.text.TextUtils
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker

class SystemLocationManager {

    /**
     * Obtained once in init from the Nuovo context and reused for every registration.
     */
    private val locationManager: LocationManager
    /**
     * Replaced with a new listener each time start registers updates; stop and start use it to
     * unregister.
     */
    var systemListener: SystemLocationListener? = null
    /**
     * Set to true only after requestLocationUpdates returns, so a failed or skipped start leaves
     * it false and a later start retries.
     */
    var running = false

    /**
     * While this is null, incoming fixes are dropped.
     */
    var callback: LocationCallbacks? = null

    inner class SystemLocationListener : LocationListener {
        override fun onLocationChanged(location: Location) {
            callback?.onLocationChanged(location, LocationSource.SYSTEM_LOCATION)
        }

        override fun onProviderDisabled(provider: String) {
            Bamboo.warnWithUser("System location provider disabled %s", provider)
            running = false
            stop()
        }

        override fun onProviderEnabled(provider: String) {
            Bamboo.warnWithUser("System location provider enabled %s", provider)
            // Clearing running first makes start register again even if updates were already
            // active; start removes the old listener before doing so.
            running = false
            start()
        }

        /**
         * Only logs; it never changes the registration.
         */
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
            Bamboo.warnWithUser("$provider status changed")
            when (status) {
                LocationProvider.OUT_OF_SERVICE -> Bamboo.warnWithUser("Status Changed: Out of Service")
                LocationProvider.TEMPORARILY_UNAVAILABLE -> Bamboo.warnWithUser("Status Changed: Temporarily Unavailable")
                LocationProvider.AVAILABLE -> Bamboo.warnWithUser("Status Changed: Available")
            }
        }
    }

    init {
        locationManager = Nuovo.INSTANCE.context().getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    @SuppressLint("MissingPermission")
    fun stop() {
        // Does nothing when not running, so repeated calls unregister and log only once.
        if (running) {
            systemListener?.let {
                locationManager.removeUpdates(it)
            }
            running = false
            Bamboo.warnWithUser("Disabled System location ")
        }
    }

    @SuppressLint("MissingPermission")
    fun start() {
        try {
            if (!running) {
                // Removing any earlier listener keeps two listeners from both delivering fixes.
                systemListener?.let {
                    locationManager.removeUpdates(it)
                }
                // With no accuracy or power requirement, and enabledOnly true, getBestProvider
                // returns any enabled provider or null.
                val criteria = Criteria()
                criteria.accuracy = Criteria.NO_REQUIREMENT
                criteria.isCostAllowed = true
                criteria.isAltitudeRequired = false
                criteria.powerRequirement = Criteria.NO_REQUIREMENT
                val bestProvider = locationManager.getBestProvider(criteria, true)
                // Without fine location permission nothing is registered and running stays false.
                if (PermissionChecker.hasFineLocationPermission()) {
                    if (!TextUtils.isEmpty(bestProvider)) {
                        systemListener = SystemLocationListener()
                        // The sampling interval from SecurePrefs is the minimum time between
                        // updates; minDistance 0 adds no distance filter.
                        val timeInMillis = SecurePrefs.getLocationSamplingInterval();
                        locationManager.requestLocationUpdates(
                            bestProvider!!,
                            timeInMillis,
                            0f,
                            systemListener!!
                        )
                        running = true
                        Bamboo.warnWithUser(
                            "MLMS - Falling back to system location manager using %s Provider",
                            bestProvider
                        )
                    } else {
                        // With no best provider, GPS is used if enabled; otherwise the network
                        // provider is requested without checking that it is enabled.
                        if (LocationUtils.isGpsEnabled(Nuovo.INSTANCE.context())) {
                            systemListener = SystemLocationListener()
                            val timeInMillis = SecurePrefs.getLocationSamplingInterval();
                            locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                timeInMillis,
                                0f,
                                systemListener!!
                            )
                            running = true
                            Bamboo.warnWithUser("MLMS - Falling back to system location manager with GPS Provider")
                        } else {
                            systemListener = SystemLocationListener()
                            val timeInMillis = SecurePrefs.getLocationSamplingInterval();
                            locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                timeInMillis,
                                0f,
                                systemListener!!
                            )
                            running = true
                            Bamboo.warnWithUser("MLMS - Falling back to system location manager using Network Provider")
                        }
                    }
                } else {
                    Bamboo.warnWithUser("MLMS - Falling back to system location manager but location permission not enabled!!!")
                }
            }
        } catch (e: Exception) {
            // Any exception, including a SecurityException from the request, is logged here, and
            // running stays false if the request threw.
            Bamboo.infoThrowableWithUser(e, "Exception while getting location updates by location manager")
        }
    }

    /**
     * Acts only when running. Clearing the flag lets start unregister and register again with the
     * current sampling interval.
     */
    fun restart() {
        if (running) {
            running = false
            start()
        }
    }

    companion object {

        private var instance: SystemLocationManager? = null

        /**
         * Creates the instance on the first call and returns the same object afterwards.
         */
        fun getInstance(): SystemLocationManager? {

            if (instance == null) {
                instance = SystemLocationManager()
            }

            return instance
        }
    }

    /**
     * Does nothing; active updates stay registered until stop is called.
     */
    fun cleanup() {
        //NO OPERATION
    }
}

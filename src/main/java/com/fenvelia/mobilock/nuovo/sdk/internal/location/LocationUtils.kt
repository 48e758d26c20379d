/*
 * Reads and judges device location state. It works out the current location mode from secure
 * settings, maps priority ordinals to other codes, checks GPS hardware and whether the GPS
 * provider is enabled, and decides whether one fix should replace another. getFallbackLocation
 * passes the last-known GPS and network fixes through isBetterLocation with isStable false, and
 * isBetterLocation uses sameProvider when deciding. getLocationMode and getFallbackLocation both
 * take their context from Nuovo.INSTANCE.context().
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.location

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.text.TextUtils
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils

object LocationUtils {
    /**
     * Reads LOCATION_MODE directly when Utils.isLocationModeSupported() is true; a missing setting
     * prints a stack trace and falls through to OFF. Otherwise it derives a mode from the
     * allowed-providers string.
     */
    fun getLocationMode(): Int {
        if (Utils.isLocationModeSupported()) {
            try {
                return Settings.Secure.getInt(
                    Nuovo.INSTANCE.context().contentResolver,
                    Settings.Secure.LOCATION_MODE
                )
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
            }
        } else {
            val lp_settings = Settings.Secure.getString(
                Nuovo.INSTANCE.context().contentResolver,
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED
            )

            if (!TextUtils.isEmpty(lp_settings)) {
                // Matches on substrings, so "gps,network" gives HIGH_ACCURACY, "gps" gives
                // SENSORS_ONLY, "network" gives BATTERY_SAVING, and any other non-empty text gives
                // OFF.
                return if (lp_settings!!.contains("gps") && lp_settings!!.contains("network")) {
                    Settings.Secure.LOCATION_MODE_HIGH_ACCURACY
                } else if (lp_settings!!.contains("gps")) {
                    Settings.Secure.LOCATION_MODE_SENSORS_ONLY
                } else if (lp_settings!!.contains("network")) {
                    Settings.Secure.LOCATION_MODE_BATTERY_SAVING
                } else {
                    Settings.Secure.LOCATION_MODE_OFF
                }
            }
        }

        // Reached when the mode setting is missing or the providers string is null or empty.
        return Settings.Secure.LOCATION_MODE_OFF
    }

    /**
     * Maps the ordinal of a [LocationPriority] to an Android priority value, or -1 if unmapped
     */
    fun toAndroidPriority(priority: Int): Int {
        // The -1 check must come before the array lookup below, which would otherwise throw.
        if (priority == -1) {
            return -1
        }

        var mappedPriority: Int
        // priority is used as an ordinal index, so values other than -1 outside 0..3 throw
        // ArrayIndexOutOfBoundsException. Ordinal 0 (code 102) maps to 2, ordinal 3 (code 100)
        // maps to 3, and ordinals 1 and 2 map to -1.
        val lp = LocationPriority.values()[priority].priority
        when (lp) {
            LocationPriority.PRIORITY_BALANCED_POWER_ACCURACY.priority ->
                mappedPriority = 2
            LocationPriority.PRIORITY_HIGH_ACCURACY.priority ->
                mappedPriority = 3
            else -> mappedPriority = -1
        }
        return mappedPriority
    }

    /**
     * Does the Device have GPS Hardware
     */
    fun hasGpsFeature(context: Context): Boolean {
        return Utils.hasSystemFeature(context, PackageManager.FEATURE_LOCATION_GPS)
    }


    /**
     * Returns true when newLoc should replace oldLoc. A null newLoc always loses, and a non-null
     * newLoc always beats a null oldLoc. When isStable is true, a winning fix must also have moved
     * at least 20 m, or, in the more-accurate case, be at least 50 m more accurate.
     */
    fun isBetterLocation(
        newLoc: Location?,
        oldLoc: Location?,
        isStable: Boolean
    ): Boolean {
        if (newLoc == null) {
            if (oldLoc == null) {
                return false
            } else {
                return false
            }
        } else {
            if (oldLoc == null) {
                return true
            } else {
                // Distance is in metres and is truncated to a whole number before the 20 m
                // comparisons.
                val distance = newLoc.distanceTo(oldLoc).toInt()

                Bamboo.debugWithUser(
                    "BLC - Location Received For Comparison, New (hasAccuracy %s and Accuracy %s)  Old (hasAccuracy %s and Accuracy %s)" + "Distance Travelled %d and isStable %s",
                    newLoc.hasAccuracy(),
                    newLoc.accuracy,
                    oldLoc.hasAccuracy(),
                    oldLoc.accuracy,
                    distance,
                    isStable
                )

                // Check whether the new location fix is newer or older
                val timeDelta = newLoc.time - oldLoc.time
                // Equal timestamps count as not newer.
                val isNewer = timeDelta > 0

                // Check whether the new location fix is more or less accurate
                val accuracyDelta = newLoc.accuracy - oldLoc.accuracy
                // Accuracy is a radius, so a positive delta means the new fix is less precise.
                val isLessAccurate = accuracyDelta > 0
                val isMoreAccurate = accuracyDelta < 0
                // A new fix that is more than 200 m less accurate can never win through the
                // same-provider branch below.
                val isSignificantlyLessAccurate = accuracyDelta > 200

                // Check if the old and new location are from the same provider
                val isFromSameProvider = sameProvider(newLoc.provider, oldLoc.provider)

                // Determine location quality using a combination of timeliness and accuracy
                if (isMoreAccurate) {
                    // Example with isStable true: new accuracy 10 and old 70 give delta -60, so
                    // this returns true even at a distance of 5 m. New 30 and old 70 give delta
                    // -40, so a distance of 5 m returns false.
                    if (isStable) {
                        if (distance >= 20.0f || accuracyDelta <= -50.0f) {
                            Bamboo.debugWithUser("BLC - More distance or more delta")
                            return true
                        }
                        Bamboo.debugWithUser("BLC - Old is better 1")
                        return false
                    } else {
                        return true
                    }
                } else if (isNewer && !isLessAccurate) {
                    // This branch covers a newer fix with equal accuracy (delta 0). Unlike the
                    // branch above, it has no accuracy shortcut.
                    if (isStable) {
                        if (distance >= 20.0f) {
                            Bamboo.debugWithUser("BLC - More distance or more delta 1")
                            return true
                        }
                        Bamboo.debugWithUser("BLC - Old is better 2")
                        return false
                    } else {
                        return true
                    }
                } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                    // Example: a newer fix from the same provider with delta 150 wins when not
                    // stable. With delta 250 it falls through to the default false.
                    if (!isStable) {
                        Bamboo.debugWithUser("BLC - NEW is better generic")
                        return true
                    } else if (distance >= 20.0f) {
                        Bamboo.debugWithUser("BLC - More distance or more delta 2")
                        return true
                    } else {
                        Bamboo.debugWithUser("BLC - Old is better 3")
                        return false
                    }
                } else {
                    // This default covers older fixes, and newer fixes that are less accurate and
                    // either come from another provider or are more than 200 m worse.
                    Bamboo.debugWithUser("BLC - Old is better default")
                    return false
                }
            }
        }
    }


    /**
     * Checks whether two providers are the same
     */
    fun sameProvider(provider1: String?, provider2: String?): Boolean {
        // Two null providers count as the same provider.
        return if (provider1 == null) {
            provider2 == null
        } else {
            provider1 == provider2
        }
    }

    /**
     * Returns the better of the last known GPS and network locations, or null if none is available.
     */

    @SuppressLint("MissingPermission")
    fun getFallbackLocation(): Location? {
        val locationManager =
            Nuovo.INSTANCE.context().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            val gps_loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            val network_loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            // Because isStable is false, a null GPS fix with a network fix gives false and returns
            // the network fix. A GPS fix with a null network fix gives true and returns GPS.
            if (gps_loc != null || network_loc != null) {
                val isGPSBetter = isBetterLocation(gps_loc, network_loc, false)
                Bamboo.warnWithUser(
                    "MLMS - Fallback Location comparing GPS and N/W and GPS is better %s",
                    isGPSBetter
                )
                return if (isGPSBetter) {
                    gps_loc
                } else {
                    network_loc
                }
            }
        } catch (se: SecurityException) {
            // Both catches fall through to return null, the same as when neither provider has a
            // last-known fix.
            Bamboo.warnWithUser(
                "MLMS - Unable to get fallback location because of MLP don't have location permission ex: %s",
                se
            )
        } catch (e: Exception) {
            // No location obtained.
        }
        return null
    }

    /**
     * This checks the provider setting, not the hardware; hasGpsFeature checks the hardware.
     */
    fun isGpsEnabled(c: Context): Boolean {
        val manager = c.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
}

/*
 * Builds a request body from DeviceLocation records by copying each one into a Location. Gson
 * serializes these under the names date_time and has_accuracy. A null or empty input gives an
 * empty list. Any record with a null latitude, longitude, address or dateTime throws from the
 * constructor because of the !! operators.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models

import com.google.gson.annotations.SerializedName
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils

class LocationRequest(locations: List<DeviceLocation>?) {
    @Suppress("unused")
    private val locations: MutableList<Location> = ArrayList()

    class Location(devLoc: DeviceLocation) {
        @Suppress("unused")
        var id: Long = devLoc.id
        var latitude: Double = devLoc.latitude!!
        var longitude: Double = devLoc.longitude!!
        var address: String = devLoc.address!!

        @SerializedName("date_time")
        var dateTime: Long = try {
            devLoc.dateTime!!.toLong()
        } catch (e: Exception) {
            Utils.parseDateToMillis(devLoc.dateTime!!)
        }
        var accuracy: Float = devLoc.accuracy

        @SerializedName("has_accuracy")
        var hasAccuracy: Boolean = devLoc.hasAccuracy()
    }

    init {
        // Order of the input is kept, one Location per DeviceLocation.
        if (!locations.isNullOrEmpty()) {
            locations.forEach { devLoc ->
                this.locations.add(Location(devLoc))
            }
        }
    }
}

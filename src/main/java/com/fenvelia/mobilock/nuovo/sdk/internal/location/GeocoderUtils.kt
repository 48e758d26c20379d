/*
 * Turns a DeviceLocation into a one-line address with the platform Geocoder, asking for a single
 * result. The Address's own lines are joined with commas when it has any. Otherwise the locality,
 * a best-available region or street part, and the country are combined. Any failure yields an
 * empty string.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.location

import android.location.Address
import android.location.Geocoder
import android.text.TextUtils

import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceLocation

import java.util.Locale

internal object GeocoderUtils {
    /**
     * Returns an empty string when no Geocoder is present, the lookup finds nothing, or any
     * exception is thrown.
     */
    fun reverseGeocode(deviceLocation: DeviceLocation): String {
        var canGeocode = ""
        if (Geocoder.isPresent()) {
            val geocoder = Geocoder(
                Nuovo.INSTANCE.context(), Locale.getDefault()
            )
            val addresses = mutableListOf<Address>()
            try {
                val list = deviceLocation.latitude?.toDouble()?.let {
                    deviceLocation.longitude?.toDouble()?.let { it1 ->
                        geocoder.getFromLocation(
                            it,
                            it1, 1
                        )
                    }
                } as List<Address>
                if (!list.isEmpty()) {
                    val address = list[0]
                    // With maxAddressLineIndex at -1 the range 0..-1 is empty, so addressFragments
                    // is empty and the fallback branch below is taken.
                    val addressFragments = with(address) {
                        (0..maxAddressLineIndex).map {
                            address.getAddressLine(it)
                        }
                    }
                    if (address.maxAddressLineIndex < 0) {
                        // state takes the first available of: admin area, sub-admin area,
                        // sublocality, street number with street, street number alone, street
                        // alone, otherwise empty. A null locality or country name is formatted as
                        // the text "null".
                        val state = if (address.adminArea != null) address.adminArea else if (address.subAdminArea != null) address.subAdminArea else if (address.subLocality != null) address.subLocality else if (address.subThoroughfare != null && address.thoroughfare != null) address.subThoroughfare + " " + address.thoroughfare else if (address.subThoroughfare != null) address.subThoroughfare else if (address.thoroughfare != null) address.thoroughfare else ""
                        canGeocode = String.format(
                            "%1\$s %2\$s %3\$s",
                            address.locality,
                            state,
                            address.countryName
                        )
                    } else {
                        var result = ""
                        // Inserts ", " only between a non-empty result and a non-empty line; for
                        // the lines "A", "" and "B" the output is "A, B".
                        for (i in addressFragments.indices) {
                            if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(addressFragments.get(i)))
                                result += ", "
                            result += addressFragments.get(i)
                        }
                        canGeocode = result
                    }
                } else Bamboo.warnWithUser("MLMS - Geocode failed")
            } catch (e: Exception) {
                Bamboo.infoWithUser("Exception raised while geoCoding %s ", e.toString())
                return canGeocode
            }

        }
        return canGeocode
    }
}

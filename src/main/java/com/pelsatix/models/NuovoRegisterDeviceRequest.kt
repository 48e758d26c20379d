/*
 * Gson request body that nests a default-constructed Device under the "device" key.
 */
package com.pelsatix.models

import com.google.gson.annotations.SerializedName

data class NuovoRegisterDeviceRequest(
    @SerializedName("device")
    val device: Device = Device(),
)

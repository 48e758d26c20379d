/*
 * Gson reply model; the JSON key enrollment_code maps to the enrollmentKey property.
 */
package com.pelsatix.models

import com.google.gson.annotations.SerializedName

class NuovoRegisterUserResponse(
    @SerializedName("device_id")
    val deviceId: String,
    @SerializedName("enrollment_code")
    val enrollmentKey: String,
)

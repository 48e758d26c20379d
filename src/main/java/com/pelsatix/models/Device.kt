/*
 * Holds one device record parsed by Gson, mapping each snake_case JSON key to a property and
 * nesting the owning user as a UserXX value.
 */
package com.pelsatix.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys absent from the JSON keep them, and type falls back to
 * AndroidDevice.
 */
data class Device(
    @SerializedName("customer_id")
    val customerId: String = "",
    @SerializedName("device_group_id")
    val deviceGroupId: String = "",
    @SerializedName("first_lock_date")
    val firstLockDate: String = "",
    @SerializedName("imei_no")
    val imeiNo: String = "",
    @SerializedName("manufacturer")
    val manufacturer: String = "",
    @SerializedName("serial_no")
    val serialNo: String = "",
    @SerializedName("type")
    val type: String = "AndroidDevice",
    @SerializedName("user")
    val user: UserXX = UserXX()
)

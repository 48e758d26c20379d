package com.pelsatix.models

import com.google.gson.annotations.SerializedName

/**
 * The customer sent with a device to the lock server.
 */
data class UserXX(
    @SerializedName("location")
    val location: String = "",
    @SerializedName("address")
    val address: String = "",
    @SerializedName("email")
    val email: String = "",
    @SerializedName("first_name")
    val firstName: String = "",
    @SerializedName("last_name")
    val lastName: String = "",
    @SerializedName("phone")
    val phone: String = ""
)

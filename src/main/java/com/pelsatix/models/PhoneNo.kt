/*
 * Holds a phone-number payment request as Gson maps it, with metadata left untyped and every text
 * field defaulting to empty.
 */
package com.pelsatix.models

import com.google.gson.annotations.SerializedName

data class PhoneNo(
    @SerializedName("amount")
    val amount: String = "",
    @SerializedName("contact")
    val contact: String = "",
    @SerializedName("description")
    val description: String = "",
    @SerializedName("metadata")
    val metadata: Any? = Any(),
    @SerializedName("phonenumber")
    val phonenumber: String = ""
)

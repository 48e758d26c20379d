package com.pelsatix.models

import com.google.gson.annotations.SerializedName

/**
 * A promo code: its discount in percent and the dates it is valid between (ISO date-times).
 */
data class ReferralCodeModel(
    @SerializedName("code")
    val code: String = "",
    @SerializedName("discount")
    val discount: Int = 0,
    @SerializedName("valid_from")
    val validFrom: String = "",
    @SerializedName("valid_till")
    val validTill: String = ""
)

package com.pelsatix.models

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a promo code, e.g. why it was refused.
 */
data class PromoCodeResponseModel(
    @SerializedName("msg")
    val msg: String = ""
)

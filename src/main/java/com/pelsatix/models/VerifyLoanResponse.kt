package com.pelsatix.models

import com.google.gson.annotations.SerializedName

/**
 * A payment's status, with the mobile-money collection behind it.
 */
data class VerifyLoanResponse(
    @SerializedName("status")
    val status: String = "",
    @SerializedName("payment_info")
    val paymentInfo: PaymentInfoX = PaymentInfoX()
)

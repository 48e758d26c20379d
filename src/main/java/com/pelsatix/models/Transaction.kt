package com.pelsatix.models

import com.google.gson.annotations.SerializedName

/**
 * One money movement of the user: a loan paid out (type GET) or a payment towards a loan.
 */
data class Transaction(
    @SerializedName("amount")
    val amount: Int = 0,
    @SerializedName("updated_at")
    val updatedAt: String = "",
    @SerializedName("status")
    val status: String = "",
    @SerializedName("type")
    val type: String = "",
    @SerializedName("loan")
    val loan: Loan = Loan()
)

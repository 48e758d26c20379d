/*
 * Gson-mapped reply carrying an error string, a nullable transaction id and a message text.
 */
package com.pelsatix.models

import com.google.gson.annotations.SerializedName

data class PayLoanResponse(
    @SerializedName("err")
    val err: String = "",
    @SerializedName("transaction_id")
    val transactionId: Int? = null,
    @SerializedName("msg")
    val msg: String = ""
)

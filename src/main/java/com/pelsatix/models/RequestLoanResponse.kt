package com.pelsatix.models

import com.google.gson.annotations.SerializedName

/**
 * The answer to a loan request: the server's message and the new loan's id.
 */
data class RequestLoanResponse(
    @SerializedName("msg")
    val msg: String = "",
    @SerializedName("loan_id")
    val loanId: Int? = null
)

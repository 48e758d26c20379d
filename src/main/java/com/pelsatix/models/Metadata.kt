/*
 * Gson model holding a customer's first name, customer id and loan id as strings, each empty by
 * default.
 */
package com.pelsatix.models

import com.google.gson.annotations.SerializedName

data class Metadata(
    @SerializedName("customer_first_name")
    val customerFirstName: String = "",
    @SerializedName("customer_id")
    val customerId: String = "",
    @SerializedName("loan_id")
    val loanId: String = ""
)

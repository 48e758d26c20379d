/*
 * Gson model of a loan id, a user's first name and a user id, each empty by default.
 */
package com.pelsatix.models

import com.google.gson.annotations.SerializedName

data class MetadataX(
    @SerializedName("loan_id")
    val loanId: String = "",
    @SerializedName("user_first_name")
    val userFirstName: String = "",
    @SerializedName("user_id")
    val userId: String = ""
)

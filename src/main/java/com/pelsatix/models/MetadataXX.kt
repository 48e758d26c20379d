/*
 * Uses the same three JSON keys and defaults as MetadataX, declared as a separate Gson model type.
 */
package com.pelsatix.models

import com.google.gson.annotations.SerializedName

data class MetadataXX(
    @SerializedName("loan_id")
    val loanId: String = "",
    @SerializedName("user_first_name")
    val userFirstName: String = "",
    @SerializedName("user_id")
    val userId: String = ""
)

/*
 * Describes one loan as Gson reads it from JSON through the @SerializedName keys, with nested
 * PaymentInfo and UserProperty objects. Every parameter has a default, so Kotlin emits a
 * no-argument constructor and keys missing from the JSON keep these defaults.
 */
package com.pelsatix.models

import com.google.gson.annotations.SerializedName

/**
 * dateForPayment and sanctionTime are Any?, so Gson stores whatever the JSON holds, such as a
 * String, a Double for a number, or null.
 */
data class LoanDetailResponse(
    @SerializedName("amount_paid")
    val amountPaid: Int = 0,
    @SerializedName("amount_requested")
    val amountRequested: Int = 0,
    @SerializedName("beyonic_trx_id")
    val beyonicTrxId: String = "",
    @SerializedName("created_at")
    val createdAt: String = "",
    @SerializedName("date_for_payment")
    val dateForPayment: Any? = Any(),
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("interest")
    val interest: String = "",
    @SerializedName("loan_name")
    val loanName: String = "",
    @SerializedName("payment_info")
    val paymentInfo: PaymentInfo = PaymentInfo(),
    @SerializedName("processing_fee")
    val processingFee: Int = 0,
    @SerializedName("sanction_time")
    val sanctionTime: Any? = Any(),
    @SerializedName("status")
    val status: String = "",
    @SerializedName("total_to_be_paid")
    val totalToBePaid: Int = 0,
    @SerializedName("transaction_fee")
    val transactionFee: Int = 0,
    @SerializedName("updated_at")
    val updatedAt: String = "",
    @SerializedName("user")
    val user: UserProperty = UserProperty()
)

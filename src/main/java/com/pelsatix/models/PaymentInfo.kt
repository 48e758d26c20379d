/*
 * Describes one payment record as Gson reads it from snake_case JSON keys, with a nested Metadata
 * object and a list of PhoneNo entries. Every constructor parameter has a default, so Kotlin also
 * generates a no-argument constructor that Gson can use, and keys absent from the JSON then keep
 * these defaults.
 */
package com.pelsatix.models

import com.google.gson.annotations.SerializedName

/**
 * Fields typed Any? have no fixed shape: Gson fills them from whatever JSON token arrives, so
 * numbers come back as Double and objects as maps, and callers must cast them. The amount is kept
 * as a String, while chargedFee and the ids are Int.
 */
data class PaymentInfo(
    @SerializedName("account")
    val account: Int = 0,
    @SerializedName("amount")
    val amount: String = "",
    @SerializedName("author")
    val author: Int = 0,
    @SerializedName("cancelled_by")
    val cancelledBy: Any? = Any(),
    @SerializedName("cancelled_reason")
    val cancelledReason: Any? = Any(),
    @SerializedName("cancelled_time")
    val cancelledTime: Any? = Any(),
    @SerializedName("charged_fee")
    val chargedFee: Int = 0,
    @SerializedName("created")
    val created: String = "",
    @SerializedName("currency")
    val currency: String = "",
    @SerializedName("description")
    val description: String = "",
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("last_error")
    val lastError: String = "",
    @SerializedName("metadata")
    val metadata: Metadata = Metadata(),
    @SerializedName("modified")
    val modified: String = "",
    @SerializedName("organization")
    val organization: Int = 0,
    @SerializedName("payment_type")
    val paymentType: String = "",
    @SerializedName("phone_nos")
    val phoneNos: List<PhoneNo> = listOf(),
    @SerializedName("rejected_by")
    val rejectedBy: Any? = Any(),
    @SerializedName("rejected_reason")
    val rejectedReason: Any? = Any(),
    @SerializedName("rejected_time")
    val rejectedTime: Any? = Any(),
    @SerializedName("remote_transaction_id")
    val remoteTransactionId: Any? = Any(),
    @SerializedName("send_sms_message")
    val sendSmsMessage: Boolean = false,
    @SerializedName("start_date")
    val startDate: String = "",
    @SerializedName("state")
    val state: String = "",
    @SerializedName("transactions")
    val transactions: List<Any> = listOf(),
    @SerializedName("updated_by")
    val updatedBy: Int = 0
)

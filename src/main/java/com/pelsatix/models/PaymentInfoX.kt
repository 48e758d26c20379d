/*
 * Maps one payment record from JSON through Gson, binding each property to its snake_case key via
 * SerializedName. Amounts and dates stay raw strings, so nothing is parsed here.
 */
package com.pelsatix.models

import com.google.gson.annotations.SerializedName

/**
 * With every parameter defaulted, Kotlin also emits a no-argument constructor that Gson calls
 * before filling fields, so a key missing from the JSON keeps its default, such as 0 attempts or
 * an empty status. Any-typed fields start as a bare Any object and otherwise get whatever Gson
 * builds for an untyped value, such as a map or list.
 */
data class PaymentInfoX(
    @SerializedName("account")
    val account: Any? = Any(),
    @SerializedName("amount")
    val amount: String = "",
    @SerializedName("attempts")
    val attempts: Int = 0,
    @SerializedName("author")
    val author: Int = 0,
    @SerializedName("collection")
    val collection: Any? = Any(),
    @SerializedName("created")
    val created: String = "",
    @SerializedName("currency")
    val currency: String = "",
    @SerializedName("error_details")
    val errorDetails: String = "",
    @SerializedName("error_message")
    val errorMessage: String = "",
    @SerializedName("expiry_date")
    val expiryDate: String = "",
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("instructions")
    val instructions: Any? = Any(),
    @SerializedName("instructions_sent")
    val instructionsSent: Boolean = false,
    @SerializedName("max_attempts")
    val maxAttempts: Int = 0,
    @SerializedName("metadata")
    val metadata: MetadataX = MetadataX(),
    @SerializedName("modified")
    val modified: String = "",
    @SerializedName("organization")
    val organization: Int = 0,
    @SerializedName("phonenumber")
    val phonenumber: String = "",
    @SerializedName("reason")
    val reason: String = "",
    @SerializedName("retry_interval_minutes")
    val retryIntervalMinutes: Int = 0,
    @SerializedName("send_instructions")
    val sendInstructions: Boolean = false,
    @SerializedName("start_date")
    val startDate: String = "",
    @SerializedName("status")
    val status: String = "",
    @SerializedName("subscription_settings")
    val subscriptionSettings: Any? = Any(),
    @SerializedName("success_message")
    val successMessage: String = "",
    @SerializedName("timings")
    val timings: Timings = Timings(),
    @SerializedName("updated_by")
    val updatedBy: Int = 0
)

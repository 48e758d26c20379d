/*
 * Parcelable OTP holder: hashed_otp comes from JSON, and the mutable otp lets it travel in Android
 * Bundles.
 */
package com.pelsatix.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class OTP(
    @SerializedName("hashed_otp")
    val hashedOTP: String,
    var otp: String
) : Parcelable

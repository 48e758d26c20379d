package com.pelsatix.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The details a new user registers with, carried through OTP verification to PIN creation.
 */
@Parcelize
data class User(
    val firstName: String,
    val lastName: String,
    val email: String?,
    val phoneNumber: String
) : Parcelable

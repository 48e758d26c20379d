package com.pelsatix.models.promo

import com.google.gson.annotations.SerializedName
import com.pelsatix.models.ReferralCodeModel

/**
 * A promo code the user applied; it is active until used or expired.
 */
data class AppliedPromo(
    @SerializedName("is_active")
    val isActive: Boolean = false,
    @SerializedName("promo")
    val promo: ReferralCodeModel = ReferralCodeModel()
)

package com.pelsatix.models

import com.google.gson.annotations.SerializedName

/**
 * Texts the server keeps for the app: the loan terms (HTML) and the home banner.
 */
data class StaticDataResponse(
    @SerializedName("terms")
    val terms: String? = null,
    @SerializedName("banner_title")
    val bannerTitle: String? = null,
    @SerializedName("banner_subtitle")
    val bannerSubtitle: String? = null
)

/*
 * Holds one URL that Gson maps from the JSON key secure_url.
 */
package com.pelsatix.models

import com.google.gson.annotations.SerializedName

data class Link(
    @SerializedName("secure_url") val secureUrl: String? = null
)

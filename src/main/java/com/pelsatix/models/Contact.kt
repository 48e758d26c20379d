/*
 * Holds one contact record as parsed by Gson, with each JSON key bound to a property through
 * SerializedName and every property given a default. Nested metadata is carried as a MetadataX
 * value, while email and national ID stay untyped.
 */
package com.pelsatix.models

import com.google.gson.annotations.SerializedName

/**
 * Since every constructor parameter has a default, Kotlin also emits a no-argument constructor, so
 * Gson can build an instance and any key absent from the JSON keeps its default here; email and
 * nationalId default to a bare Any object rather than null.
 */
data class Contact(
    @SerializedName("author")
    val author: Int = 0,
    @SerializedName("created")
    val created: String = "",
    @SerializedName("email")
    val email: Any? = Any(),
    @SerializedName("first_name")
    val firstName: String = "",
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("last_name")
    val lastName: String = "",
    @SerializedName("metadata")
    val metadata: MetadataX = MetadataX(),
    @SerializedName("modified")
    val modified: String = "",
    @SerializedName("name_matches_network_score")
    val nameMatchesNetworkScore: Int = 0,
    @SerializedName("name_matches_network_status")
    val nameMatchesNetworkStatus: String = "",
    @SerializedName("name_on_network")
    val nameOnNetwork: String = "",
    @SerializedName("national_id")
    val nationalId: Any? = Any(),
    @SerializedName("national_id_type")
    val nationalIdType: String = "",
    @SerializedName("network_name")
    val networkName: String = "",
    @SerializedName("organization")
    val organization: Int = 0,
    @SerializedName("phone_is_mm_registered")
    val phoneIsMmRegistered: String = "",
    @SerializedName("phone_is_supported")
    val phoneIsSupported: String = "",
    @SerializedName("phone_number")
    val phoneNumber: String = "",
    @SerializedName("status")
    val status: String = "",
    @SerializedName("type")
    val type: String = "",
    @SerializedName("updated_by")
    val updatedBy: Int = 0
)

/*
 * Holds one user record that Gson reads from and writes to JSON, with each property bound by its
 * annotation to a snake_case key such as first_name or loan_limit.
 */
package com.pelsatix.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor for this class.
 * Fields typed Any? start as a bare Any() instance rather than null. The var fields (dp, nidBack,
 * nidFront, status, nextOfKin, contactsListStr) can change after construction. Because this is a
 * data class, changing them also changes equals and hashCode. The contacts key is held as a single
 * string, not a list.
 */
data class UserX(
    @SerializedName("created_at")
    val createdAt: String = "",
    @SerializedName("credit_score")
    val creditScore: Any? = Any(),
    @SerializedName("date_of_birth")
    val dateOfBirth: String = "",
    @SerializedName("device_id")
    val deviceId: Any? = Any(),
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("district")
    val district: String = "",
    @SerializedName("dp")
    var dp: String? = null,
    @SerializedName("first_name")
    val firstName: String = "",
    @SerializedName("groups")
    val groups: List<Any?> = emptyList(),
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("is_active")
    val isActive: Boolean = false,
    @SerializedName("is_staff")
    val isStaff: Boolean = false,
    @SerializedName("is_superuser")
    val isSuperuser: Boolean = false,
    @SerializedName("last_login")
    val lastLogin: Any? = Any(),
    @SerializedName("last_name")
    val lastName: String = "",
    @SerializedName("loan_limit")
    val loanLimit: Int = 0,
    @SerializedName("modified_at")
    val modifiedAt: String = "",
    @SerializedName("nid_back")
    var nidBack: String? = null,
    @SerializedName("nid_front")
    var nidFront: String? = null,
    @SerializedName("nin")
    val nin: Any? = Any(),
    @SerializedName("phone_number")
    val phoneNumber: String = "",
    @SerializedName("role")
    val role: String = "",
    @SerializedName("sex")
    val sex: String = "",
    @SerializedName("status")
    var status: String = "",
    @SerializedName("town")
    val town: String = "",
    @SerializedName("user_permissions")
    val userPermissions: List<Any?> = emptyList(),
    @SerializedName("next_of_kin")
    var nextOfKin: String = "",
    @SerializedName("contacts")
    var contactsListStr: String = ""

)

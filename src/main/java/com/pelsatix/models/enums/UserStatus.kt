package com.pelsatix.models.enums

/**
 * A user's status: without ID documents the profile is incomplete.
 */
enum class UserStatus(val status: String) {
    INCOMPLETE("INCOMPLETE"),
    PENDING_VERIFICATION("PENDING_VERIFICATION")
}

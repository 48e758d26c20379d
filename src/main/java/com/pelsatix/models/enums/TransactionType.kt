package com.pelsatix.models.enums

/**
 * The kind of a transaction; GET is a loan paid out to the user.
 */
enum class TransactionType(val type: String) {
    GET("GET")
}

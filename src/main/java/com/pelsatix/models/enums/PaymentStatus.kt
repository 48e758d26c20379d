package com.pelsatix.models.enums

/**
 * A loan's or a payment's status as the server writes it.
 */
enum class PaymentStatus(val status: String) {
    PAID("PAID"),
    PENDING("PENDING"),
    CANCELLED("CANCELLED"),
    SUCCESS("SUCCESS")
}

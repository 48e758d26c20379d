package com.pelsatix.models.enums

/**
 * The state of the mobile-money collection that pays a loan back.
 */
enum class BeynoicPaymentStatus(val state: String) {
    SUCCESSFUL("successful"),
    FAILED("failed"),
    EXPIRED("expired"),
    REVERSED("reversed")
}

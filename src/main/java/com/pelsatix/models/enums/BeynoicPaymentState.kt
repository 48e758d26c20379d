package com.pelsatix.models.enums

/**
 * The state of the mobile-money transfer that pays a loan out.
 */
enum class BeynoicPaymentState(val state: String) {
    PROCESSED("processed"),
    PROCESSED_WITH_ERRORS("processed_with_errors"),
    REJECTED("rejected"),
    CANCELLED("cancelled")
}

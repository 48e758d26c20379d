package com.pelsatix.models.enums

/**
 * The state of one step of a loan's timeline.
 */
enum class LoanStatus {
    COMPLETED,
    IN_PROGRESS,
    FAILED,
    PENDING
}

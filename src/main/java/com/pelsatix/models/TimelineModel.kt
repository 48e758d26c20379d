package com.pelsatix.models

import com.pelsatix.models.enums.LoanStatus

/**
 * One step of a loan's timeline: its status, the markers for done and not done, and its text.
 */
class TimelineModel(
    var loanStatus: LoanStatus,
    val markerId: Int,
    val grayMarkerId: Int,
    val message: String
)

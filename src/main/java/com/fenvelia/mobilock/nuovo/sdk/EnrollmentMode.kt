package com.fenvelia.mobilock.nuovo.sdk

/**
 * How this device can be enrolled, as reported by Nuovo.getPossibleEnrollmentMode.
 */
enum class EnrollmentMode {
    NONE,
    KNOX_SETTINGS,
    KNOX_SISO,
    DEVICE_ADMIN,
    KNOX_SUPPORTED,
    INCOMPATIBLE_SDK,
    FR_SUPPORTED,
    NOT_SUPPORTED
}

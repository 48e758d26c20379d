package com.fenvelia.mobilock.nuovo.sdk

/**
 * Represents the enrollment status in Nuovo
 */
enum class EnrollmentStatus(
    private var mCode: Int,
    private var mDescription: String?
) {
    /**
     * The user has started the enrollment
     *
     */
    IN_PROGRESS(1, "STARTED"),

    /**
     * This device was not Supported.
     */
    DEVICE_NOT_SUPPORTED(1001, "ENROLLMENT NOT SUPPORTED"),

    /**
     * This indicates that the device is not ready for enrollment.
     */
    NOT_READY_FOR_INLINE_ENROLLMENT(1002, "NOT_READY_FOR_INLINE_ENROLLMENT"),

    /**
     * The enrollment failed.
     */
    FAILED(-1, "RUNTIME REASON"),

    /**
     * Waiting for user to give permission to activate the Device Admin
     */
    WAITING_FOR_DEVICE_ADMIN(1003, "KNOX_ACTIVATION"),

    /**
     * Knox Activation process is in progress
     */
    KNOX_ACTIVATION_IN_PROGRESS(1004, "KNOX_ACTIVATION"),

    /**
     * The knox licence has been activated.
     */
    KNOX_ACTIVATION_COMPLETE(1005, "KNOX_ACTIVATION"),

    /**
     * Enrollment status has reached end with Success
     */
    ENROLLED(1006, "SUCCESS"),

    /**
     * User has explicitly cancelled the device admin activation popup.
     */
    ENROLLMENT_CANCELLED_BY_USER(1007, "Enrollment Cancelled by User"),

    /**
     * The device has been deleted.
     */
    DEVICE_DELETED(1008, "DEVICE_DELETED"),

    /**
     * Knox activation timed out.
     */
    KNOX_ACTIVATION_TIME_OUT(1009, "KNOX_ACTIVATION_TIME_OUT");

    /**
     * Codes are 1, 1001 to 1009, or -1 for FAILED. Three Knox states share one description, so
     * match on code rather than description.
     */
    fun code(): Int {
        return mCode
    }

    fun description(): String? {
        return mDescription
    }

    /**
     * Enum constants are single shared instances, so these setters change the code and description
     * for every user of that constant in the process.
     */
    fun setCode(mCode: Int) {
        this.mCode = mCode
    }

    fun setDescription(mDescription: String?) {
        this.mDescription = mDescription
    }

    companion object {

        /**
         * These are plain Int codes; no EnrollmentStatus constant is built with any of them.
         */
        const val UNKNOWN = 2000
        const val NO_INTERNET = 2001
        const val CHECKIN_FAILED = 2002
        const val KNOX_ACTIVATION_FAILED = 2003
    }
}

/*
 * Names each lock and unlock trigger and pairs it with a fixed snake_case label.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.utils

/**
 * label is a var, so reassigning it changes the shared constant for every user.
 */
enum class LockEvent(var label: String) {
    ADMIN_LOCKED("admin_lock"),
    ADMIN_UNLOCKED("admin_unlock"),
    SIM_SWAP_LOCK("sim_swap_lock"),
    SIM_SWAP_UNLOCK("sim_swap_unlock"),
    SCHEDULER_LOCK("scheduler_auto_lock"),
    SCHEDULER_UNLOCK("scheduler_auto_unlock"),
    UNLOCK_BY_CODE("unlock_by_code"),
    PHASE_ONE_LOCK("phase_one_lock"),
    PHASE_TWO_LOCK("phase_two_lock"),
    DEV_API_LOCKED("dev_api_lock"),
    DEV_API_UNLOCKED("dev_api_unlock"),
    INACTIVITY_LOCK("inactivity_lock"),
    INACTIVITY_UNLOCK("inactivity_unlock"),
    SMS_LOCK("sms_lock"),
    SMS_UNLOCK("sms_unlock"),
    UNKNOWN("unknown")
}

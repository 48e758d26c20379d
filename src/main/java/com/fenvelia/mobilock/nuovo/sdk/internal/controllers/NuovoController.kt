package com.fenvelia.mobilock.nuovo.sdk.internal.controllers

import android.text.TextUtils
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils

/**
 * Top Level Controller that evaluates the enrollment state
 */
internal object NuovoController {

    /**
     * Either a non-empty enrollment code or a non-empty token counts as config, and
     * TextUtils.isEmpty treats null as empty. When the device is unauthenticated and has config
     * but allowCheckIn is false, nothing is done or logged. onConfirmCheckInSuccess passes false,
     * so it can never start another check-in.
     */
    fun evaluateEnrollment(allowCheckIn: Boolean) {
        // Check if the user is already Authenticated
        val isAuthenticated = (Nuovo.instance() as NuovoInternal).isEnrolledInternal()

        // Check if there's an activation code available
        val isConfigAvailable = !TextUtils.isEmpty(SecurePrefs.getStringOrNull("enrollment_code")) || !TextUtils.isEmpty(SecurePrefs.getStringOrNull("enrollment_token"))

        // Device is not Authenticated but configuration is available
        if (isConfigAvailable && !isAuthenticated && allowCheckIn) {
            Bamboo.warnWithUser("NuovoController - Not Authenticated, but config available, checking in")
            EnrollmentController.scheduleCheckIn()
        } else if (isAuthenticated) { // If Authenticated, initialize
            Bamboo.warnWithUser("NuovoController - Authenticated, initializing")
            DeviceStateController.checkPushToken()
        } else if (!isConfigAvailable) { // Neither Authenticated nor config available
            Bamboo.warnWithUser("NuovoController - No Configuration Available")
        }
    }

    init {
        Bamboo.warnWithUser("Initializing Nuovo Controller")
        // Push listener failures are caught and logged so that the object still finishes initialising.
        // This runs once, on first access.
        try {
            Utils.listenForPushNotifications(Nuovo.instance().context())
        } catch (e: Exception) {
            Bamboo.warnWithUser("NuovoController - Failed to listen for push notifications: ${e.message}")
        }
    }
}

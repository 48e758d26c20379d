/*
 * Receives a Boolean through ValueFunction and switches the OTP screen between countdown and
 * resend.
 */
package com.pelsatix.ui.auth

import androidx.core.view.isVisible
import app.callbacks2.ValueFunction

internal class FinishedStateObserver(
    private val fragment: OTPVerificationFragment
) : ValueFunction {
    override fun invoke(obj: Any?): Any? {
        updateVerifyingState(obj as Boolean)
        return Unit
    }

    /**
     * Exactly one of the two views is visible: the countdown until finished, the resend button
     * after.
     */
    fun updateVerifyingState(finished: Boolean) {
        fragment.binding.countdownText.isVisible = !finished
        fragment.binding.resendButton.isVisible = finished
    }
}

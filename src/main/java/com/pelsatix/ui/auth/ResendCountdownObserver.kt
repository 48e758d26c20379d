/*
 * Formats the milliseconds left until resend as minutes and seconds in the OTP screen's countdown
 * text.
 */
package com.pelsatix.ui.auth

import app.callbacks2.ValueFunction

internal class ResendCountdownObserver(
    private val fragment: OTPVerificationFragment
) : ValueFunction {
    override fun invoke(obj: Any?): Any? {
        updateResendCountdown(obj as Long)
        return Unit
    }

    fun updateResendCountdown(millis: Long) {
        // Integer division drops partial seconds: 125900 ms gives sec 125, minutes 2, seconds 5,
        // shown as "02:05".
        val sec = millis / 1000
        // Minutes are not wrapped at 60, so 3600000 ms shows "60:00".
        val minutes = sec / 60
        val seconds = (millis / 1000) % 60
        val formattedTime = String.format("%02d:%02d", minutes, seconds)
        fragment.binding.countdownText.text = "Resend SMS in ${formattedTime}"
    }
}

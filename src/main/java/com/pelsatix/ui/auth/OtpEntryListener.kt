/*
 * Receives a string event and writes it into the OTP input field of the verification fragment.
 */
package com.pelsatix.ui.auth

import android.util.Log
import app.callbacks.StringListener

internal class OtpEntryListener(
    private val fragment: OTPVerificationFragment
) : StringListener {
    override fun onEvent(numbers: String) {
        Log.d("rowan", "onClicked")
        // Replaces the whole field content, not just appends the given digits.
        fragment.binding.otpInput.setText(numbers)
    }
}

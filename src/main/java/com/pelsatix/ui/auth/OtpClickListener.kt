/*
 * One listener class serves both buttons on the OTP screen, chosen by type: 0 checks the typed
 * code and asks the fragment's view model to verify it, and any other value requests a new code
 * and restarts the resend timer.
 */
package com.pelsatix.ui.auth

import android.view.View
import com.google.android.material.snackbar.Snackbar

class OtpClickListener(val fragment: OTPVerificationFragment, val type: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {

        when (type) {
            0 -> {
                var otp = fragment.binding.otpInput.text.toString()
                // A code shorter than four characters only shows a snackbar and sends no request.
                if (otp.isNullOrEmpty() || otp.length < 4) {
                    Snackbar.make(
                        fragment.binding.root,
                        "Please enter the OTP you received in SMS",
                        Snackbar.LENGTH_SHORT
                    ).show()
                }else{
                    // otpData must be non-null here or the !! throws.
                    fragment.otpData!!.otp = otp
                    fragment.viewModel.verifyOTP(otp, fragment.otpData!!.hashedOTP,fragment.phoneNumber.toLong())
                }

            }
            else -> {
                fragment.viewModel.sendOTP(fragment.phoneNumber.toLong())
                fragment.resendTimer.start()
            }
        }
    }
}

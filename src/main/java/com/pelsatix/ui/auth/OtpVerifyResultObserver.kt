/*
 * Reacts to each state of OTP verification for the verification fragment. LOADING shows a progress
 * dialog, and every SUCCESS or ERROR path dismisses it. On success the HTTP code in the data picks
 * the path: 200 moves to PIN creation with the fragment's user, OTP and phone number; 406 shows a
 * mismatch toast; other codes only close the dialog.
 */
package com.pelsatix.ui.auth

import android.util.Log
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import app.callbacks2.ValueFunction
import com.pelsatix.network.remote.Resource
import com.pelsatix.utils.DialogManager
import java.net.HttpURLConnection

internal class OtpVerifyResultObserver(
    private val fragment: OTPVerificationFragment
) : ValueFunction {
    override fun invoke(obj: Any?): Any? {
        onOtpVerified(obj as Resource<Int>)
        return Unit
    }

    fun onOtpVerified(resource: Resource<Int>) {
        Log.d("rowan", "Observing: ${resource.status}")
        when (resource.status) {
            Resource.Status.SUCCESS -> {
                // The data is an HTTP status code, not a count or id.
                when (resource.data) {
                    HttpURLConnection.HTTP_OK -> {
                        DialogManager.dismiss()
                        // Reads fragment.otp with !!, so the OTP must have been received before a
                        // 200 arrives, or this throws.
                        fragment.findNavController().navigate(
                            OTPVerificationFragmentDirections.actionToCreatePin(
                                fragment.user, fragment.otp!!, fragment.phoneNumber
                            )
                        )
                    }
                    HttpURLConnection.HTTP_NOT_ACCEPTABLE -> {
                        DialogManager.dismiss()
                        Toast.makeText(
                            fragment.requireContext(),
                            "OTP does not match or expired", Toast.LENGTH_SHORT
                        ).show()
                    }
                    else -> {
                        DialogManager.dismiss()
                    }
                }
            }
            // Shows the same message as a 406, so the user cannot tell a network error from a
            // wrong code.
            Resource.Status.ERROR -> {
                DialogManager.dismiss()
                Toast.makeText(
                    fragment.requireContext(),
                    "OTP does not match or expired", Toast.LENGTH_SHORT
                ).show()
            }
            Resource.Status.LOADING -> {
                // Stays up until a later SUCCESS or ERROR calls dismiss.
                DialogManager.showProgress(fragment.requireContext())
            }
            else -> Unit
        }
    }
}

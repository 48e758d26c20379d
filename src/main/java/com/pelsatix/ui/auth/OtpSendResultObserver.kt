/*
 * Reacts to the result of sending an OTP: on success it gives the OTP to the fragment, on error it
 * leaves the screen and tells the user.
 */
package com.pelsatix.ui.auth

import android.widget.Toast
import androidx.navigation.fragment.findNavController
import app.callbacks2.ValueFunction
import com.pelsatix.models.OTP
import com.pelsatix.network.remote.Resource

internal class OtpSendResultObserver(
    private val fragment: OTPVerificationFragment
) : ValueFunction {
    override fun invoke(obj: Any?): Any? {
        onOtpSent(obj as Resource<OTP>)
        return Unit
    }

    fun onOtpSent(resource: Resource<OTP>) {
        // LOADING and any other status are ignored, so no progress is shown while sending.
        when (resource.status) {
            Resource.Status.SUCCESS -> {
                fragment.onOtpReceived(resource.data)
            }
            Resource.Status.ERROR -> {
                // Navigates back first, then shows the toast with the fragment's context.
                fragment.findNavController().navigateUp()
                Toast.makeText(
                    fragment.requireContext(),
                    "OTP couldn't be sent. Please try again later",
                    Toast.LENGTH_SHORT
                ).show()
            }
            else -> Unit
        }
    }
}

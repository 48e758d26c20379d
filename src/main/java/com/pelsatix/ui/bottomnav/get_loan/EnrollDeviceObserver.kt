/*
 * Drives the first step of device enrolment from a register-user network result. On success it
 * stores the response on the sheet and hands the response's enrollment key to the Nuovo SDK. On
 * error it dismisses the dialog and shows a toast.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.widget.Toast
import com.pelsatix.R
import com.pelsatix.models.NuovoRegisterUserResponse
import com.pelsatix.network.remote.Resource
import com.pelsatix.network.remote.Resource.Status
import com.pelsatix.utils.DialogManager
import com.fenvelia.mobilock.nuovo.sdk.Nuovo

internal class EnrollDeviceObserver(
    private val sheet: TermsAndConditionsBottomSheet,
) : (Resource<NuovoRegisterUserResponse>) -> Unit {
    override fun invoke(value: Resource<NuovoRegisterUserResponse>) {
        when (value.status) {
            Status.SUCCESS -> {
                // Stored before enrolling, so later steps that read the sheet's registerResponse
                // find it set.
                sheet.registerResponse = value.data
                DialogManager.showLoading(sheet.requireContext(), "Enrolling device")
                // The loading dialog is left open, and nothing in this class dismisses it on
                // success. value.data!! throws if a success arrives without data.
                Nuovo.instance().enrollDevice(sheet.activity, value.data!!.enrollmentKey)
            }
            Status.ERROR -> {
                DialogManager.dismiss()
                Toast.makeText(sheet.requireContext(), sheet.getString(R.string.error_msg), Toast.LENGTH_SHORT).show()
            }
            Status.LOADING -> {
                DialogManager.showLoading(sheet.requireContext(), "Checking device enrollment")
            }
        }
    }

}

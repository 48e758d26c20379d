/*
 * Handles button taps on the terms sheet and picks its action from the mode fixed at construction.
 * For enrolment, it first asks the Nuovo SDK whether the device is already enrolled; if it is, it
 * goes straight to the sheet's completion step. Otherwise it checks which enrollment mode the SDK
 * reports and calls the sheet's enrollment handler only when that mode is DEVICE_ADMIN.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import com.pelsatix.R
import com.fenvelia.mobilock.nuovo.sdk.EnrollmentMode
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.pelsatix.utils.DialogManager

// mode 0 closes the sheet, mode 1 starts device enrolment, any other mode navigates home
class TermsClickListener(
    private val sheet: TermsAndConditionsBottomSheet,
    private val mode: Int
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                sheet.dismiss()
            }
            1 -> {
                val sdkType = Nuovo.instance().sdkType()
                Log.d("jdoe", "SdkType: $sdkType")
                // The enrolled check comes first, so a tap after a finished enrollment does not
                // start another one. The device info is only logged.
                if (Nuovo.instance().isEnrolled()) {
                    val deviceInfo = Nuovo.instance().deviceInfo
                    Log.d("jdoe", "deviceInfo: $deviceInfo")
                    Log.d("jdoe", "deviceInfo: ${deviceInfo.deviceId}")
                    sheet.onEnrollmentComplete()
                } else {
                    // The mode is read once, and every branch below depends on it. NONE and the
                    // two Knox modes get the same not-supported toast. DEVICE_ADMIN enrolls. Any
                    // other value gets a generic failure message.
                    val enrollmentMode = Nuovo.instance().possibleEnrollmentMode
                    when (enrollmentMode) {
                        EnrollmentMode.NONE -> {
                            Toast.makeText(
                                sheet.requireContext(),
                                "Device enrolment failed. Device is not supported",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        EnrollmentMode.KNOX_SETTINGS -> {
                            Toast.makeText(
                                sheet.requireContext(),
                                "Device enrolment failed. Device is not supported",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        EnrollmentMode.KNOX_SISO -> {
                            Toast.makeText(
                                sheet.requireContext(),
                                "Device enrolment failed. Device is not supported",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        EnrollmentMode.DEVICE_ADMIN -> {
                            sheet.enrollmentHandler.enroll()
                        }
                        else -> {
                            // Only this branch dismisses the shared dialog; the not-supported
                            // branches leave any open dialog as it is.
                            DialogManager.dismiss()
                            Toast.makeText(
                                sheet.requireContext(),
                                "Device enrolment failed.",
                                Toast.LENGTH_SHORT
                            ).show()
                            Log.d("jdoe", "EnrollmentMode: $enrollmentMode")
                        }
                    }
                }
            }
            else -> {
                // Uses the sheet's own NavController with a fixed action from the sheet to the
                // home destination.
                sheet.findNavController()
                    .navigate(R.id.action_termsAndConditionsBottomSheet_to_navigation_home)
            }
        }
    }

}

/*
 * Receives Nuovo SDK events for the terms sheet and turns enrollment status changes into dialog,
 * toast and sheet callbacks. In-progress and waiting states keep a loading dialog up with a
 * matching message. Failure and unsupported devices go to sheet.onEnrollmentFinished. A finished
 * enrollment dismisses the dialog, logs device ids and starts the sheet's post-enrollment handler.
 * Lock, unlock, initialisation and reminder events take no action.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.pelsatix.utils.DialogManager
import com.fenvelia.mobilock.nuovo.sdk.EnrollmentStatus
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.NuovoEventListener
import com.fenvelia.mobilock.nuovo.sdk.internal.models.Message

class NuovoEnrollmentListener(private val sheet: TermsAndConditionsBottomSheet) :
    NuovoEventListener {
    override fun onDeviceLocked(): Intent? {
        return null
    }

    override fun onDeviceUnLocked() {
    }

    /**
     * Returns false for every status. A null or unlisted status falls to the else branch, which
     * dismisses the dialog and logs the status.
     */
    override fun onEnrollmentStatusUpdated(status: EnrollmentStatus?): Boolean {
        when (status) {
            EnrollmentStatus.IN_PROGRESS -> {
                DialogManager.showLoading(sheet.requireContext(), "Enrolling device")
            }
            EnrollmentStatus.FAILED -> {
                // FAILED and DEVICE_NOT_SUPPORTED take the same path and do not dismiss the dialog
                // themselves.
                sheet.onEnrollmentFinished()
            }
            EnrollmentStatus.DEVICE_NOT_SUPPORTED -> {
                sheet.onEnrollmentFinished()
            }
            EnrollmentStatus.ENROLLED -> {
                DialogManager.dismiss()
                Log.d("jdoe", "DeviceId Internal: ${Nuovo.instance().deviceInfoInternal().deviceId}")
                Log.d("jdoe", "DeviceId: ${Nuovo.instance().deviceInfo.deviceId}")
                // registerResponse is read with a safe call, so a missing response logs null
                // instead of throwing.
                Log.d("jdoe", "DeviceId from network: ${sheet.registerResponse?.deviceId}")
                sheet.postEnrollmentHandler().start()
            }
            EnrollmentStatus.ENROLLMENT_CANCELLED_BY_USER -> {
                DialogManager.dismiss()
                Toast.makeText(sheet.requireContext(), "Enrollment cancelled", Toast.LENGTH_SHORT)
                    .show()
            }
            EnrollmentStatus.WAITING_FOR_DEVICE_ADMIN -> {
                DialogManager.showLoading(sheet.requireContext(), "Waiting for device admin")
            }
            EnrollmentStatus.KNOX_ACTIVATION_IN_PROGRESS -> {
                DialogManager.showLoading(sheet.requireContext(), "Knox Activation in progress")
            }
            else -> {
                DialogManager.dismiss()
                Log.d("jdoe", "Else : $status")
            }
        }
        return false
    }

    override fun onLibraryInitialised() {
    }

    override fun postNewReminder(message: Message): Boolean {
        return false
    }

}

/*
 * Acts on the integer actionId fixed at construction rather than on which button was pressed.
 * Every branch dismisses the manager's dialog and clears its slot. Action 1 also reports
 * ENROLLMENT_CANCELLED_BY_USER, action 2 may start license activation, and any other value
 * completes enrollment without it.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal

import android.content.DialogInterface
import com.fenvelia.mobilock.nuovo.sdk.EnrollmentStatus
import app.policy.EnterpriseManager
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.EnrollmentController

class DialogActionListener(private val manager: EnrollmentManager, private val actionId: Int) :
  DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface?, which: Int) {
    when (actionId) {
      // Dismiss the dialog
      0 -> {
        manager.getProgressDialog()?.dismiss()
        manager.setProgressDialog(null)
      }
      // Cancel the enrollment
      1 -> {
        manager.getProgressDialog()?.dismiss()
        manager.setProgressDialog(null)
        manager.handleEnrollmentStatus(
            EnrollmentStatus.ENROLLMENT_CANCELLED_BY_USER)
      }
      // Activate Knox
      2 -> {
        // License activation and its timeout run only for a trial provider; for any other provider
        // this branch just closes the dialog.
        if (EnterpriseManager.isTrialProvider()) {
          EnterpriseManager.activateLicense(true)
          EnrollmentController.scheduleKnoxTimeout()
        }
        manager.getProgressDialog()?.dismiss()
        manager.setProgressDialog(null)
        // The status is sent after the slot is cleared, so handling starts from an empty slot.
        if (EnterpriseManager.isTrialProvider()) {
          manager.handleEnrollmentStatus(EnrollmentStatus.KNOX_ACTIVATION_IN_PROGRESS)
        }
      }
      // Complete the enrollment without Knox
      else -> {
        // Any actionId outside 0–2, for example 3, lands here; enrollment completes before the
        // dialog closes.
        manager.completeEnrollmentWithoutKnox()
        manager.getProgressDialog()?.dismiss()
        manager.setProgressDialog(null)
      }
    }
  }

}

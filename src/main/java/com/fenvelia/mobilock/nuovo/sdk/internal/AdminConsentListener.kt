package com.fenvelia.mobilock.nuovo.sdk.internal

import android.content.Context
import android.content.DialogInterface
import com.fenvelia.mobilock.nuovo.sdk.R

/**
 * The consent dialog's "I understand" button: closes the dialog and opens the system screen that
 * activates this app as device admin.
 */
class AdminConsentListener(private val manager: EnrollmentManager, private val context: Context) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        manager.getProgressDialog()?.dismiss()
        manager.setProgressDialog(null)
        manager.launchAdminActivation(context.getString(R.string.nuovo_device_admin_description))
    }
}

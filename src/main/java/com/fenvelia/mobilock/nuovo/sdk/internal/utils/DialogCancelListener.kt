/*
 * Relays a dialog cancel to the settings dialog listener as a negative action, then finishes the
 * host activity when finishActivity is set; mode 0 tolerates a missing listener, while any other
 * mode requires one.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import android.app.Activity
import android.content.DialogInterface

class DialogCancelListener(
    private val dialogEventListener: PermissionChecker.SettingsDialogListener?,
    private val finishActivity: Boolean,
    private val activity: Activity,
    private val mode: Int
) : DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface) {
        when (mode) {
            0 -> dialogEventListener?.onNegativeAction()
            else -> dialogEventListener!!.onNegativeAction()
        }
        if (finishActivity) {
            activity.finish()
        }
    }
}

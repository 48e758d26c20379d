/*
 * Shows a full-width, non-cancelable dialog with the enrollment_progress layout on the host's
 * context, and records it in host.progressDialog. Any dialog already held there and showing is
 * dismissed first, so the field refers to one live dialog; ShowSkipOrActivateTask replaces the
 * same field. Every exception, including a missing context caught by the !! checks, is logged and
 * swallowed.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver

class ShowProgressTask(val host: EnrollmentManager) : SafeCompletableObserver() {
    override fun run() {
        try {
            val context = host.contextRef!!.get()
            // If there is an existing progressDialog showing then
            // dismiss it and start a fresh one.
            try {
                // A failed dismiss is ignored, so the new dialog is still created.
                if (host.progressDialog?.isShowing == true) {
                    host.progressDialog?.dismiss()
                }
            } catch (ignore: Exception) {
            }

            host.progressDialog = Dialog(context!!)
            // Must come before setContentView, because Android rejects window features requested
            // after content has been added.
            host.progressDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            host.progressDialog!!.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            val view = View.inflate(context, R.layout.enrollment_progress, null)
            val mLayoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            host.progressDialog!!.setContentView(view, mLayoutParams)
            host.progressDialog!!.setCancelable(false)
            host.progressDialog!!.setCanceledOnTouchOutside(false)
            host.progressDialog!!.show()
            Bamboo.info("Showing progress dialog")
        } catch (e: Exception) {
            Bamboo.error(e, "Exception while showing progress dialog")
            e.printStackTrace()
        }
    }
}

/*
 * Replaces whatever dialog the host holds in progressDialog with a non-cancelable AlertDialog. It
 * shows message rendered as HTML, with an Activate and a Skip button. Both buttons pass the host
 * to a DialogActionListener, with 2 for Activate and 3 for Skip, so the listener tells the choice
 * apart by that number. Neither back nor an outside touch closes it, so the user must press one of
 * the buttons.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.Html
import android.view.Window
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver

class ShowSkipOrActivateTask(
    val host: EnrollmentManager,
    val message: String
) : SafeCompletableObserver() {
    override fun run() {
        // This is read outside the try, so a null contextRef throws out of run instead of being
        // logged.
        val context = host.contextRef!!.get()
        try {
            if (host.progressDialog?.isShowing == true) {
                host.progressDialog?.dismiss()
            }
        } catch (ignore: Exception) {
        }
        try {
            host.progressDialog = AlertDialog.Builder(context).create()
            host.progressDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            (host.progressDialog as AlertDialog?)!!.setMessage(Html.fromHtml(message))
            host.progressDialog?.setCancelable(false)
            host.progressDialog?.setCanceledOnTouchOutside(false)
            (host.progressDialog as AlertDialog?)!!.setButton(
                DialogInterface.BUTTON_POSITIVE,
                context!!.getText(R.string.activate),
                DialogActionListener(host, 2)
            )
            (host.progressDialog as AlertDialog?)!!.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                context.getText(R.string.skip),
                DialogActionListener(host, 3)
            )
            host.progressDialog?.setCancelable(false)
            host.progressDialog?.setCanceledOnTouchOutside(false)
            host.progressDialog?.show()
            Bamboo.info("Showing showSkipOrActivateKnoxActivation dialog")
        } catch (e: Exception) {
            Bamboo.error(e, "Exception while showing dialog showSkipOrActivateKnoxActivation")
            e.printStackTrace()
        }
    }
}

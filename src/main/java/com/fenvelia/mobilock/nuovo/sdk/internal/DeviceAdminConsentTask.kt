/*
 * Shows the device-admin consent dialog for EnrollmentManager and replaces whatever dialog the
 * manager currently holds. The view is inflated from device_admin_consent, and its three texts are
 * filled from HTML string resources. The positive button goes to AdminConsentListener; the
 * negative one goes to DialogActionListener with action 1, which cancels enrollment. The new
 * dialog is stored in the manager's progressDialog slot, so later dismissals from
 * DialogActionListener or attachContext close it.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal

import android.content.DialogInterface
import android.text.Html
import android.view.View
import android.view.Window
import android.widget.TextView

import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver

class DeviceAdminConsentTask(private val manager: EnrollmentManager) : SafeCompletableObserver() {
  override fun run() {
    // contextRef must already be set by attachContext; this !! sits outside both try blocks, so a
    // null reference throws out of run().
    val context = manager.getContextRef()!!.get()
    try {
      manager.getProgressDialog()?.let {
        if (it.isShowing) {
          it.dismiss()
        }
      }
    } catch (ignore: Exception) {
    }
    try {
      val alertDialog = android.app.AlertDialog.Builder(context)
      val content = View.inflate(context, R.layout.device_admin_consent, null)
      val intro = content.findViewById<TextView>(R.id.intro)
      val stepOne = content.findViewById<TextView>(R.id.step_one_text)
      val stepTwo = content.findViewById<TextView>(R.id.step_two_text)

      intro.text = Html.fromHtml(context?.getString(R.string.nuovo_activate_admin_help))
      stepOne.text = Html.fromHtml(context?.getString(R.string.nuovo_knox_step_one))
      stepTwo.text = Html.fromHtml(context?.getString(R.string.nuovo_knox_step_two))

      alertDialog.setView(content)
      // The dialog is stored before it is configured, so every call below goes through the
      // manager's slot; the casts rely on it being the AlertDialog just created.
      manager.setProgressDialog(alertDialog.create())
      manager.getProgressDialog()?.requestWindowFeature(Window.FEATURE_NO_TITLE)
      manager.getProgressDialog()?.setCanceledOnTouchOutside(false)
      (manager.getProgressDialog() as android.app.AlertDialog).setButton(
          DialogInterface.BUTTON_POSITIVE,
          context!!.getText(R.string.nuovo_understand),
          AdminConsentListener(manager, context))
      (manager.getProgressDialog() as android.app.AlertDialog).setButton(
          DialogInterface.BUTTON_NEGATIVE,
          context.getText(R.string.nuovo_cancel),
          DialogActionListener(manager, 1))


      // Not cancelable, so the back key cannot dismiss it and the user must pick one of the two
      // buttons.
      manager.getProgressDialog()?.setCancelable(false)
      manager.getProgressDialog()?.setCanceledOnTouchOutside(false)
      manager.getProgressDialog()?.show()

      Bamboo.warnWithUser("Showing admin dialog")
    } catch (e: Exception) {
      Bamboo.infoThrowableWithUser(e, "Exception while showing admin dialog")
      e.printStackTrace()
    }
  }
}

/*
 * Holds one app-wide progress dialog in object state and offers helpers for alert dialogs.
 * showProgress and showLoading each dismiss the tracked dialog before they create a new
 * non-cancelable one, so only one is tracked at a time. showLoading also keeps its binding so that
 * setMessage can change the text later. dismiss clears both fields. showAlert and showKeyAlert
 * build separate dialogs that are not tracked, so dismiss does not close them.
 */
package com.pelsatix.utils

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import com.pelsatix.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.binding.ProgressWithTextDialogBinding

object DialogManager {

    /**
     * Set by showProgress or showLoading and reset to null by dismiss. isShowing and setMessage
     * read it.
     */
    private var dialog: Dialog? = null
    private var messageBinding: ProgressWithTextDialogBinding? = null

    fun isShowing(): Boolean = dialog != null && dialog!!.isShowing

    fun showProgress(context: Context?) {
        // Dismissing first keeps the old dialog from being left on screen once this field is
        // replaced.
        if (dialog != null) dismiss()

        // With a null context no new dialog appears, but any previous one has already been
        // dismissed.
        context?.let {
            dialog = Dialog(context).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }
            dialog?.setContentView(R.layout.dialog_progress_simple)
            // Alpha 0 makes the white background fully see-through.
            setBackgroundColor(dialog, Color.WHITE, 0)
            dialog?.setCancelable(false)
            dialog?.show()
        }
    }

    /**
     * messageBinding is kept so setMessage can change the text later; a null message keeps the
     * layout's default text.
     */
    fun showLoading(context: Context?, message: String? = null) {
        if (dialog != null) dismiss()

        context?.let {
            messageBinding = ProgressWithTextDialogBinding.inflate(LayoutInflater.from(context))
            message?.let { messageBinding!!.tvText.text = it }
            dialog = Dialog(context).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }
            dialog?.setContentView(messageBinding!!.root)
            setBackgroundColor(dialog, Color.WHITE, 0)
            dialog?.setCancelable(false)
            dialog?.show()
        }
    }

    fun setMessage(message: String?) {
        // Does nothing after dismiss or after showProgress, because dismiss clears messageBinding
        // and showProgress never sets it.
        if (messageBinding != null && dialog != null) messageBinding!!.tvText.text = message
    }

    /**
     * Drawable alpha runs from 0 to 255, where 0 hides the color completely. The dialog must be
     * non-null and have a window, or the !! throws.
     */
    fun setBackgroundColor(dialog: Dialog?, color: Int, alpha: Int) {
        val drawable = ColorDrawable(color)
        drawable.alpha = alpha
        dialog!!.window!!.setBackgroundDrawable(drawable)
    }

    fun showAlert(
        context: Context?,
        title: String?,
        positivebutton: String?,
        negbutton: String?,
        message: String?,
        onClickListener: DialogInterface.OnClickListener?
    ) {
        // context must be non-null. The negative button only closes the dialog, while the positive
        // one runs onClickListener.
        MaterialAlertDialogBuilder(context!!)
            .setTitle(title)
            .setPositiveButton(positivebutton, onClickListener)
            .setNegativeButton(negbutton) { dialogInterface, _ -> dialogInterface.dismiss() }
            .setMessage(message)
            .show()
    }

    fun dismiss() {
        try {
            // cancel also fires any cancel listener. If cancel throws, the catch leaves both
            // fields set.
            dialog?.cancel()
            dialog = null
            messageBinding = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Suppress("SameParameterValue")
    fun showKeyAlert(
        context: Context?,
        title: String?,
        message: String?,
        listener: DialogInterface.OnKeyListener?
    ) {
        val alertDialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setOnKeyListener(listener)
            .create()

        // Overlay window types let the alert show outside an activity. Android O and later need
        // TYPE_APPLICATION_OVERLAY in place of TYPE_SYSTEM_ALERT.
        alertDialog.window!!.setType(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        )
        alertDialog.show()
    }
}

/*
 * Shows a non-cancelable update prompt and reports its two buttons through DialogClickListener.
 * onCreateDialog inflates the binding and wraps its root in a Material alert dialog. onCreateView
 * then returns that same root. onViewCreated attaches a DialogButtonListener to each button: kind
 * 0 for close and 1 for update. Call setListener before the user taps, because clicks made while
 * clickListener is null are ignored.
 */
package com.pelsatix.ui.splash

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.binding.UpdatePromptDialogBinding

class SplashDialogFragment : DialogFragment() {

    lateinit var binding: UpdatePromptDialogBinding
    var clickListener: DialogClickListener? = null

    interface DialogClickListener {
        fun onAccept()
        fun onDismiss()
    }

    fun setListener(clickListener: DialogClickListener) {
        this.clickListener = clickListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // binding is assigned here, before onCreateView and onViewCreated read it.
        binding = UpdatePromptDialogBinding.inflate(layoutInflater)
        val builder = MaterialAlertDialogBuilder(requireContext())
        builder.setView(binding.root)
        builder.setCancelable(false)
        return builder.create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Clears the window background, so only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // DialogFragment applies its own isCancelable to the dialog, which would override the
        // builder's setCancelable(false).
        isCancelable = false
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnClose.setOnClickListener(DialogButtonListener(this, 0))
        binding.btnUpdate.setOnClickListener(DialogButtonListener(this, 1))
    }
}

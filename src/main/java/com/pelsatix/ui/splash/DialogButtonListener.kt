/*
 * Forwards a dialog button click to the owner's listener: kind 0 calls onDismiss, any other kind
 * calls onAccept.
 */
package com.pelsatix.ui.splash

import android.view.View

class DialogButtonListener(private val owner: SplashDialogFragment, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> owner.clickListener?.onDismiss()
            else -> owner.clickListener?.onAccept()
        }
    }
}

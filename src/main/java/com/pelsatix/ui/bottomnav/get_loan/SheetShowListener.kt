/*
 * When a bottom sheet dialog is shown, sets its peek height to the sheet's measured height so it
 * opens at full size rather than partly collapsed. It then asks the view two levels up to lay out
 * again. Both kinds run the same steps, and the two shared instances in the companion are used as
 * dialog show listeners.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import com.pelsatix.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class SheetShowListener(val kind: Int) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        when (kind) {
            0 -> {
                // The cast and the !! lookup throw unless the dialog is a BottomSheetDialog
                // containing a design_bottom_sheet view.
                val dialog = dialogInterface as BottomSheetDialog
                val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)!! as FrameLayout
                val behavior = BottomSheetBehavior.from<View>(bottomSheet)
                // The height is read on show, after the sheet has been measured; e.g. a 900 px
                // tall sheet gets a 900 px peek, so it appears whole.
                behavior.setPeekHeight(bottomSheet.height)
                // The relayout makes the new peek height take effect right away.
                bottomSheet.getParent().getParent().requestLayout()
            }

            else -> {
                val dialog = dialogInterface as BottomSheetDialog
                val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)!! as FrameLayout
                val behavior = BottomSheetBehavior.from<View>(bottomSheet)
                behavior.setPeekHeight(bottomSheet.height)
                bottomSheet.getParent().getParent().requestLayout()
            }
        }
    }

    companion object {
        /**
         * The instances hold only kind, so one instance can serve any number of dialogs.
         */
        val getLoanSheetListener: SheetShowListener = SheetShowListener(0)
        val loanDetailSheetListener: SheetShowListener = SheetShowListener(1)
    }
}

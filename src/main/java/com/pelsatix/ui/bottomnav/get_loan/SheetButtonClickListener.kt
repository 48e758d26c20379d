package com.pelsatix.ui.bottomnav.get_loan

import android.view.View
import androidx.navigation.fragment.findNavController

/**
 * callbackId 0 closes the sheet. Any other value validates the form and moves on to loan
 * confirmation.
 */
class SheetButtonClickListener(
    val observer: GetLoanBottomSheet,
    val callbackId: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (callbackId) {
            0 -> {
                observer.findNavController().navigateUp()
            }

            else -> {
                if (observer.validation.validate()) {
                    val loanAmount = observer.args.loanAmount
                    val purpose = observer.purpose
                    val currentNavController = observer.findNavController()
                    // The amount asked for goes on as the number the sheet was opened with.
                    val action = GetLoanBottomSheetDirections.toTermsAndConditions(
                        loanAmount, purpose
                    )
                    currentNavController.navigate(action)
                }
            }
        }
    }
}

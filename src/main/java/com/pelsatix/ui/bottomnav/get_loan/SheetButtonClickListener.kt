/*
 * Handles the get-loan sheet's buttons by callbackId: 0 navigates up out of the sheet. Any other
 * id validates the sheet's form and, if it passes, moves on to terms and conditions with the
 * sheet's loan amount and chosen purpose.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.view.View
import androidx.navigation.fragment.findNavController

class SheetButtonClickListener(
    val sheet: GetLoanBottomSheet,
    val callbackId: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (callbackId) {
            0 -> {
                sheet.findNavController().navigateUp()
            }

            else -> {
                // When validation fails, nothing navigates.
                if (sheet.validation.validate()) {
                    val loanAmount = sheet.args.loanAmount
                    val purpose = sheet.purpose
                    val currentNavController = sheet.findNavController()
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

/*
 * Handles the bottom sheet's buttons, with the action code passed at construction choosing the
 * behavior. Confirming needs a selected loan: it caps the sheet's entered amount at that loan's
 * toPay and navigates to the payment method screen with both. Without a selection it only shows a
 * toast.
 */
package com.pelsatix.ui.bottomnav.pay_loan

import android.view.View
import android.widget.Toast
import androidx.navigation.fragment.findNavController

class SelectLoanBottomSheetClickListener(
    private val sheet: SelectLoanBottomSheet,
    private val action:Int
):View.OnClickListener{

    override fun onClick(v: View) {
        with(sheet){
            // Action 0 closes the sheet; any other action continues to payment with the selected loan.
            when(action){
                0-> findNavController().navigateUp()
                else->{
                    if (sheet.selectedLoan!=null)
                    {

                        var amountRequested= sheet.navArgs.enteredLoanAmount
                        // Never pay more than what is left on the loan.
                        if (amountRequested>sheet.selectedLoan!!.toPay){
                            amountRequested=sheet.selectedLoan!!.toPay
                        }
                        // For example, an entered 50000 against toPay 30000 sends 30000, while an
                        // entered 20000 is sent unchanged.
                        findNavController().navigate(
                            SelectLoanBottomSheetDirections.actionSelectLoanBottomSheetToNavigationPaymentMethod(
                                loan = sheet.selectedLoan!!,
                                enteredLoanAmount = amountRequested
                            )
                        )
                    }
                    else
                        Toast.makeText(requireContext(),"Please select a loan you want to pay",Toast.LENGTH_SHORT).show()
                }
            }
        }
    }



}

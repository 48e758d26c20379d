/*
 * Bottom sheet that shows the fee breakdown for a loan amount taken from its navigation arguments.
 * Every figure is computed once in onCreateView: three percentage fees, each rounded on its own,
 * two fixed fees, the net amount received and the total due. The close button dismisses the sheet.
 */
package com.pelsatix.ui.bottomnav.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import app.binding.LoanDetailBottomSheetBinding
import com.pelsatix.ui.bottomnav.get_loan.SheetShowListener
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.math.roundToInt
import kotlin.properties.Delegates

class LoanDetailBottomSheet : BottomSheetDialogFragment() {

    companion object {
        const val LOAN_BOTTOM_SHEET_TAG = "GET_LOAN_BOTTOM_SHEET"
    }

    val args: LoanDetailBottomSheetArgs by navArgs()

    init {
        // The validator is created but not kept
        AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
    }

    /**
     * Reading this before onCreateView assigns it throws IllegalStateException.
     */
    var loanAmount: Int by Delegates.notNull()

    lateinit var binding: LoanDetailBottomSheetBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LoanDetailBottomSheetBinding.inflate(layoutInflater)

        // The listener is set before the dialog is shown, so it runs when the sheet first appears.
        dialog!!.setOnShowListener(SheetShowListener.loanDetailSheetListener)

        loanAmount = args.loanAmount


        // Each fee is rounded separately, so their sum can differ by one from 20% of the amount
        // rounded once.
        val serviceFee = (loanAmount * 0.10).roundToInt()
        val riskManagementFee = (loanAmount * 0.05).roundToInt()
        val interestCharged = (loanAmount * 0.05).roundToInt()
        val processingFee = 2000
        val deductedFees = 1000
        // For 100000: 10000 + 5000 + 5000 + 2000 + 1000 = 23000, leaving 77000. No lower bound is
        // applied: for 3000 the deductions total 3600, giving -600.
        val amountToReceive = loanAmount - (serviceFee + riskManagementFee + interestCharged + processingFee + deductedFees)
        // The total due adds 20% of the amount, the same share as the three percentage fees
        // together, so 100000 gives 120000; the fixed fees play no part in it.
        val totalAmountDue = (loanAmount + loanAmount * 0.20).roundToInt()


        binding.tvRequestedAmount.text = "UGX $loanAmount"
        binding.tvServiceFee.text = "UGX $serviceFee"
        binding.tvRiskManagementFee.text = "UGX $riskManagementFee"
        binding.tvInterestCharged.text = "UGX $interestCharged"
        binding.tvAmountToReceive.text = "UGX $amountToReceive"
        binding.tvTotalAmountDue.text = "UGX $totalAmountDue"

        binding.btnClose.setOnClickListener {
            dismiss()
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}

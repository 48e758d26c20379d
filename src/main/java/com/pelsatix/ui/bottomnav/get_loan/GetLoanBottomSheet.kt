package com.pelsatix.ui.bottomnav.get_loan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.binding.GetLoanBottomSheetBinding
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelsatix.R
import com.pelsatix.models.LoanCalculateResponse

/**
 * The server's breakdown of the amount asked for, and the loan's purpose; continuing leads to the loan terms.
 */
class GetLoanBottomSheet : BottomSheetDialogFragment() {

    lateinit var binding: GetLoanBottomSheetBinding
    private val viewModel: GetLoanViewModel by viewModels()
    val args: GetLoanBottomSheetArgs by navArgs()
    val validation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)

    val purpose: String
        get() = binding.etLoanPurpose.text.toString().trim()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = GetLoanBottomSheetBinding.inflate(layoutInflater)
        dialog?.setOnShowListener(SheetShowListener.getLoanSheetListener)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        validation.addValidation(binding.tilLoanPurpose, "(?m)^\\s*\\S+[\\s\\S]*$", getString(R.string.error_field_required))
        binding.btnClose.setOnClickListener(SheetButtonClickListener(this, 0))
        binding.btnGetLoan.setOnClickListener(SheetButtonClickListener(this, 1))
        val observer = ObserveChangesLambda(this)
        viewModel.loanCalculateLiveData.observe(viewLifecycleOwner) { observer(it) }
        if (savedInstanceState == null) viewModel.calculateLoanBreakdown(args.loanAmount)
    }

    fun showLoanCalculation(calculation: LoanCalculateResponse) {
        binding.tvRequestedAmountV2.text = "UGX ${calculation.requestedAmount}"
        binding.tvServiceFee.text = "UGX ${calculation.serviceFee}"
        binding.tvRiskManagementFee.text = "UGX ${calculation.riskManagementFee}"
        binding.tvInterestCharged.text = "UGX ${calculation.interest}"
        binding.tvProcessingFee.text = "UGX ${calculation.processingFee}"
        binding.tvTransactionFee.text = "UGX ${calculation.transactionFee}"
        binding.tvAmountToReceive.text = "UGX ${calculation.amountToReceive}"
        binding.tvTotalAmountDue.text = "UGX ${calculation.totalAmountDue}"
        binding.layoutAppliedPromo.visibility = if (calculation.appliedPromo == null) View.GONE else View.VISIBLE
        binding.tvAppliedPromo.text = calculation.appliedPromo
    }
}

package com.pelsatix.ui.bottomnav.pay_loan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.binding.FragmentPaymentMethodBinding

/**
 * Pays the amount towards the loan by mobile money, then waits for the payment to be confirmed.
 */
class PaymentMethodFragment : Fragment() {

    lateinit var binding: FragmentPaymentMethodBinding
    val viewModel: PayLoanViewModel by viewModels()
    val args: PaymentMethodFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val paid = LoanStatusObserver(this)
        val verified = VerifyStatusObserver(this)
        viewModel.paymentResult.observe(this) { paid(it) }
        viewModel.verifyResult.observe(this) { verified(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPaymentMethodBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvLoanName.text = "Towards ${args.loan.loanName} (UGX ${args.loan.toPay} owed)"
        binding.tvAmount.text = "UGX ${args.enteredLoanAmount}"
        binding.btnPay.setOnClickListener { viewModel.payLoan("${args.loan.id}", args.enteredLoanAmount) }
    }
}

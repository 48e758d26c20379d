/*
 * Takes an amount to pay and routes on from it. With a loan in the navigation arguments, it goes
 * straight to choosing a payment method. Otherwise it opens a bottom sheet for choosing the loan,
 * passing the amount along. Rules are added to the validator in onViewCreated and checked on each
 * button press. onDestroyView swaps in a fresh validator, so rules added for an earlier view are
 * dropped before onViewCreated adds them again.
 */
package com.pelsatix.ui.bottomnav.pay_loan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.pelsatix.R
import app.binding.PayLoanBinding
import com.pelsatix.models.LoggedInUserData
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.google.common.collect.Range
import kotlin.properties.Delegates

class PayLoanFragment : Fragment() {
    lateinit var binding: PayLoanBinding
    val navArgs: PayLoanFragmentArgs by navArgs()
    private var validation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
    var loanLimit by Delegates.notNull<Int>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PayLoanBinding.inflate(inflater, container, false)
        val view = binding.root
        // Limits the garletix to six digits.
        binding.garletix.setMaxLength(6)
        // Read on every view creation, and throws if no logged-in user is held.
        loanLimit = LoggedInUserData.loggedInUserX!!.loanLimit
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //set up field validation
        validation.addValidation(
            binding.tilAmount, "(?m)" + "^\\s*\\S+[\\s\\S]*$",
            getString(R.string.error_field_required)
        )
        val loanToPay = navArgs.selectedLoan
        if (loanToPay != null) {
            // Only added when a loan was passed in. For example, with toPay 500 the amount 500
            // passes and 501 fails.
            validation.addValidation(
                binding.tilAmount,
                Range.atMost(loanToPay.toPay),
                "Loan amount must be less than or equal to the maximum payable amount: ${loanToPay.toPay}"
            )
        }
        binding.btnPayLoan.setOnClickListener {
            if (!validation.validate()) return@setOnClickListener
            // Trimmed so spaces around the digits do not reach toInt.
            val amount = binding.etAmount.text.toString().trim().toInt()
            findNavController().navigate(
                if (loanToPay != null) PayLoanFragmentDirections.actionToPaymentMethod(loanToPay, amount)
                else PayLoanFragmentDirections.actionToSelectLoanBottomSheet(amount)
            )
        }

        binding.garletix.setOnGarletixClicked(GarletixListener(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        validation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
    }
}

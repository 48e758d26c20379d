/*
 * Lets the user type a loan amount on an on-screen number pad and, once it passes validation,
 * opens the get-loan bottom sheet with it. onCreateView reads the user's loan limit, caps input at
 * its digit count, and wires the pad through NumberClickListener to handleClick and backspace.
 * onViewCreated then installs the validation rules that the get-loan button checks. The limit has
 * to be set in onCreateView first, because onViewCreated compares against it.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import com.pelsatix.R
import com.pelsatix.models.LoggedInUserData
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.common.collect.Range
import app.binding.FragmentGetLoanBinding
import com.yogacp.garletix.view.Garletix
import kotlin.properties.Delegates

class GetLoanFragment: Fragment() {
    /**
     * Delegates.notNull throws IllegalStateException if this is read before onCreateView assigns
     * it.
     */
    private var loanLimit: Int by Delegates.notNull()
    var dialog: BottomSheetDialog? = null
    private var validation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)

    lateinit var binding: FragmentGetLoanBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Navigation.findNavController(container!!)
        binding = FragmentGetLoanBinding.inflate(inflater, container, false)

        // loggedInUserX must already be set; a null user throws here.
        loanLimit = LoggedInUserData.loggedInUserX!!.loanLimit
        // Example: a limit of 25000 caps the input at 5 digits.
        binding.garletix.setMaxLength(loanLimit.toString().length)
        binding.tvLoanLimit.text = loanLimit.toString()
        binding.btnGetLoan.setOnClickListener{
            // validation is read when the button is tapped, so this uses the instance
            // onViewCreated builds, not the one created with the field.
            if(validation.validate()){
                val loanAmount = binding.etAmount.text.toString().trim()
                // A lone "0" is turned away with a message and no navigation.
                if(loanAmount == "0"){
                    binding.tvErrorMessage.visibility = View.VISIBLE
                    binding.tvErrorMessage.text = "Please enter valid loan amount"
                    return@setOnClickListener
                }
                val action = GetLoanDirections.toGetLoanBottomSheet(loanAmount.toInt())
                findNavController().navigate(action)
            }
        }
        binding.garletix.setOnGarletixClicked(NumberClickListener(this))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new instance each time the view is created, so no rules tied to an earlier view's
        // layouts are kept.
        validation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
        // The pattern needs at least one non-whitespace character, so a blank field fails.
        validation.addValidation(
            binding.tilAmount,
            "(?m)^\\s*\\S+[\\s\\S]*$",
            getString(R.string.error_field_required)
        )

        // Example: with a limit of 25000, 9999 and 30000 fail and 10000 to 25000 pass. Below 10000
        // no amount can fit the range, so the button is disabled and the messages explain why.
        if(loanLimit >= 10000) {
            validation.addValidation(binding.tilAmount, Range.closed(10000, loanLimit), "Loan limit must be within 10,000 - $loanLimit")
        }
        else{
            binding.btnGetLoan.isEnabled = false
            binding.tvErrorMessage.visibility = View.VISIBLE
            binding.tvMsgMaxLoan.text = "* Current loan limit: "
            binding.tvErrorMessage.text = "You cannot request for more loan unless you pay your existing loan(s)"
        }
    }

    /**
     * Forwards the number pad's callbacks to the fragment's private handlers.
     */
    private class NumberClickListener(private val getLoanFragment: GetLoanFragment) : Garletix.OnGarletixClicked {
        override fun OnNumberClicked(c: Char) {
            getLoanFragment.handleClick(c)
        }

        override fun OnBackSpaceClicked() {
            getLoanFragment.backspace()
        }

    }

    /**
     * Drops the last digit and moves the cursor to the end; an empty field is left as it is.
     */
    private fun backspace(){
        var text = binding.etAmount.text.toString()
        if(text.isNotEmpty()){
            text = text.substring(0, text.length - 1)
            binding.etAmount.setText(text)
            binding.etAmount.setSelection(text.length)
        }
    }

    private fun handleClick(digit: Char){
        // Input stops growing at the limit's digit count, e.g. 5 digits for 25000; a 5-digit
        // amount above the limit is left for validation to reject.
        if(binding.etAmount.text.toString().length == loanLimit.toString().length) return
        // A lone 0 is replaced rather than extended, so leading zeros cannot build up: "0" then 5
        // gives "5".
        if(binding.etAmount.text.toString() == "0") binding.etAmount.setText(digit.toString())
        else binding.etAmount.append(digit.toString())
    }
}

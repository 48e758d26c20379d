/*
 * Bottom sheet that lists loans to pick from and shares HomeViewModel with its hosting activity.
 * onCreateView builds the adapter over this sheet's loans list and observes the view model's loans
 * through LoanResultObserver. It also hands the close button, select button and item clicks to
 * helper listeners that are given this sheet. Tapping an item leads to onLoanSelected, which keeps
 * the loan in selectedLoan.
 */
package com.pelsatix.ui.bottomnav.pay_loan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.SelectLoanBottomSheetBinding
import com.pelsatix.models.Loan
import com.pelsatix.ui.bottomnav.home.HomeViewModel
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SelectLoanBottomSheet: BottomSheetDialogFragment() {

    lateinit var binding: SelectLoanBottomSheetBinding
    lateinit var mAdapter: LoanListAdapter
    private val validation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
    lateinit var homeViewModel: HomeViewModel
    val loans: MutableList<Loan> = mutableListOf()
    var selectedLoan: Loan? = null
    val navArgs: SelectLoanBottomSheetArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SelectLoanBottomSheetBinding.inflate(layoutInflater)
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        // The adapter is given this sheet's own loans list instance rather than a copy made here.
        mAdapter = LoanListAdapter(loans)
        binding.recyclerView.adapter = mAdapter
        // Scoped to the activity, so this returns the same HomeViewModel instance that other
        // fragments of that activity get.
        homeViewModel = ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)

        homeViewModel.loans.observe(this, LoanResultObserver(this))

        //set click listeners for buttons
        binding.btnClose.setOnClickListener(SelectLoanBottomSheetClickListener(this, 0))
        // The number tells the shared listener class which button it serves: 0 for close, 1 for
        // select.
        binding.btnSelect.setOnClickListener(SelectLoanBottomSheetClickListener(this, 1))
        mAdapter.setLoanClickListener(LoanSelectionListener(this))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    fun onLoanSelected(loan: Loan) {
        selectedLoan = loan
    }

    companion object {
        const val TAG = "SelectLoanBottomSheet"
    }

}

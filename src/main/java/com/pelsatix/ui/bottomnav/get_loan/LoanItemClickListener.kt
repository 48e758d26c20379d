/*
 * Handles a loan row tap from LoanAdapter. It logs the Loan, then uses the list fragment's
 * NavController to navigate to the loan detail action with that Loan. The row position is ignored.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.util.Log
import androidx.navigation.fragment.findNavController
import com.pelsatix.GlobalActionDirections
import com.pelsatix.models.Loan
import com.pelsatix.ui.bottomnav.home.LoanAdapter

class LoanItemClickListener(private val fragment: LoansListFragment) : LoanAdapter.OnItemClickListener {
    override fun onItemClick(position: Int, loan: Loan) {
        Log.d("jdoe", "onLoanItemClicked: $loan")
        fragment.findNavController().navigate(
            GlobalActionDirections.actionToLoanDetail(
                loan
            )
        )
    }
}

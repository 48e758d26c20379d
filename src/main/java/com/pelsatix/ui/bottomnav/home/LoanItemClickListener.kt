/*
 * When a loan row is tapped, opens the loan detail destination through the host fragment's
 * NavController and passes the tapped Loan; the row position is unused.
 */
package com.pelsatix.ui.bottomnav.home

import android.util.Log
import androidx.navigation.fragment.findNavController
import com.pelsatix.GlobalActionDirections
import com.pelsatix.models.Loan

class LoanItemClickListener(private val fragment: HomeFragment) :
    LoanAdapter.OnItemClickListener {
    override fun onItemClick(position: Int, loan: Loan) {
        Log.d("jdoe", "onLoanItemClicked: $loan")
        fragment.findNavController()
            .navigate(GlobalActionDirections.actionToLoanDetail(loan))
    }
}

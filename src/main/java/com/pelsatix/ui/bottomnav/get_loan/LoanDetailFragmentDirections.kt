/*
 * Gives the loan detail screen its navigation actions. Each one forwards unchanged to the matching
 * GlobalActionDirections factory, so it yields the same NavDirections as the global action.
 */
package com.pelsatix.ui.bottomnav.get_loan

import androidx.navigation.NavDirections
import com.pelsatix.GlobalActionDirections
import com.pelsatix.models.Loan

class LoanDetailFragmentDirections private constructor() {
    companion object {
        fun actionDefault(): NavDirections = GlobalActionDirections.actionDefault()

        fun actionBack(): NavDirections = GlobalActionDirections.actionBack()

        /**
         * loan defaults to null, so a caller may navigate to the detail screen without passing a
         * Loan.
         */
        fun actionToLoanDetail(loan: Loan? = null): NavDirections =
            GlobalActionDirections.actionToLoanDetail(loan)

        fun actionToLoanOffer(): NavDirections = GlobalActionDirections.actionToLoanOffer()

        fun actionToLoanStatus(loanAmount: Int): NavDirections =
            GlobalActionDirections.actionToLoanStatus(loanAmount)

        fun actionToHome(): NavDirections = GlobalActionDirections.actionToHome()

    }
}

/*
 * Lists the navigation actions available from the loans list. Each is a one-line forwarder to
 * GlobalActionDirections, so changing a destination there changes it here as well.
 */
package com.pelsatix.ui.bottomnav.get_loan

import androidx.navigation.NavDirections
import com.pelsatix.GlobalActionDirections
import com.pelsatix.models.Loan

class LoansListFragmentDirections private constructor() {
    companion object {
        fun actionDefault(): NavDirections = GlobalActionDirections.actionDefault()

        fun actionBack(): NavDirections = GlobalActionDirections.actionBack()

        /**
         * Calling this with no loan navigates with a null Loan argument.
         */
        fun actionToLoanDetail(loan: Loan? = null): NavDirections =
            GlobalActionDirections.actionToLoanDetail(loan)

        fun actionToLoanOffer(): NavDirections = GlobalActionDirections.actionToLoanOffer()

        fun actionToLoanStatus(loanAmount: Int): NavDirections =
            GlobalActionDirections.actionToLoanStatus(loanAmount)

        fun actionToHome(): NavDirections = GlobalActionDirections.actionToHome()

    }
}

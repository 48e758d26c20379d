/*
 * Builds the navigation actions out of the get-loan screen. One action goes to the amount bottom
 * sheet and carries only the amount. Another goes straight to the loan status screen and carries
 * the amount and purpose. The rest pass through to the shared global actions, and each action
 * packs its fields into a new Bundle whenever its arguments are read.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.os.Bundle
import androidx.navigation.NavDirections
import com.pelsatix.GlobalActionDirections
import com.pelsatix.R
import com.pelsatix.models.Loan

class GetLoanDirections private constructor() {
    data class ToGetLoanBottomSheetAction(
        val amount : Int
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_navigation_getloan_to_getLoanBottomSheet

        override val arguments: Bundle get() = Bundle().apply {
            // The property is named amount but is stored under the loanAmount key, the same key
            // the other actions here use, so an amount of 2500 arrives as loanAmount=2500.
            putInt("loanAmount", amount)
        }

        override fun toString(): String =
            "ActionNavigationGetloanToGetLoanBottomSheet(loanAmount=$amount)"
    }

    data class ToLoanStatusFragmentAction(
        val loanAmount : Int,
        val loanPurpose : String
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_navigation_getloan_to_loanStatusFragment

        override val arguments: Bundle get() = Bundle().apply {
            putInt("loanAmount", loanAmount)
            putString("loanPurpose", loanPurpose)
        }

        override fun toString(): String =
            "ActionNavigationGetloanToLoanStatusFragment(loanAmount=$loanAmount, loanPurpose=$loanPurpose)"

    }

    companion object Factory {
        fun toGetLoanBottomSheet(amount: Int): NavDirections = ToGetLoanBottomSheetAction(amount)
        fun toLoanStatusFragment(
            amount: Int,
            purposeText: String
        ): NavDirections = ToLoanStatusFragmentAction(amount, purposeText)
        fun toLoanOffers() = GlobalActionDirections.toLoanOffers()

        fun toLoanSupport() = GlobalActionDirections.toLoanSupport()

        /**
         * Calling this with no loan forwards null to the global action.
         */
        fun toLoanDetails(loan: Loan? = null) = GlobalActionDirections.toLoanDetails(loan)

        fun toRepaymentPlan() = GlobalActionDirections.toRepaymentPlan()

        fun toLoanStatusById(id: Int) = GlobalActionDirections.toLoanStatusById(id)

        fun toContactUs() = GlobalActionDirections.toContactUs()
    }
}

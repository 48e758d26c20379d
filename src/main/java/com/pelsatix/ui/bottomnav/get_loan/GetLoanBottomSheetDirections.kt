/*
 * Builds the navigation actions that leave the get-loan bottom sheet. There is one local action to
 * the terms sheet, which carries the chosen amount and purpose, and there are shortcuts that reuse
 * the app-wide global actions. Callers go through the companion factory, since the private
 * constructor blocks creating the outer class.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.os.Bundle
import androidx.navigation.NavDirections
import com.pelsatix.GlobalActionDirections
import com.pelsatix.R
import com.pelsatix.models.Loan

class GetLoanBottomSheetDirections private constructor() {
    data class ToTermsAndConditionsAction(
        val loanAmount : Int,
        val loanPurpose : String
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_getLoanBottomSheet_to_termsAndConditionsBottomSheet

        /**
         * A new Bundle is built on every read, and its keys must match the argument names the
         * destination reads; 5000 and "Car" become loanAmount=5000 and loanPurpose=Car.
         */
        override val arguments: Bundle get() = Bundle().apply {
            putInt("loanAmount", loanAmount)
            putString("loanPurpose", loanPurpose)
        }

        override fun toString(): String =
            "ActionGetLoanBottomSheetToTermsAndConditionsBottomSheet(loanAmount=$loanAmount, loanPurpose=$loanPurpose)"
    }

    companion object Factory {
        fun toTermsAndConditions(
            amount: Int,
            purposeText: String
        ): NavDirections = ToTermsAndConditionsAction(amount, purposeText)
        fun toLoanOffers() = GlobalActionDirections.toLoanOffers()

        fun toLoanSupport() = GlobalActionDirections.toLoanSupport()

        fun toLoanDetails(loan: Loan? = null) = GlobalActionDirections.toLoanDetails(loan)

        fun toRepaymentPlan() = GlobalActionDirections.toRepaymentPlan()

        fun toLoanStatusById(id: Int) = GlobalActionDirections.toLoanStatusById(id)

        fun toContactUs() = GlobalActionDirections.toContactUs()
    }
}

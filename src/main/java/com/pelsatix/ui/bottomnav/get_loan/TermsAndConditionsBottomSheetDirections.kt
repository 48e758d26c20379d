/*
 * Builds the NavDirections used to leave the terms-and-conditions sheet. Only the loan-status
 * action carries arguments, packed into a Bundle; the other factories either wrap a fixed action
 * id or pass straight through to GlobalActionDirections. The private constructor leaves the
 * companion object as the only way to get directions.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelsatix.GlobalActionDirections
import com.pelsatix.R
import com.pelsatix.models.Loan

class TermsAndConditionsBottomSheetDirections private constructor() {
    data class ActionTermsAndConditionsBottomSheetToLoanStatusFragment(
        val loanAmount: Int,
        val loanPurpose: String
    ) : NavDirections {
        override val actionId: Int = R.id.action_termsAndConditionsBottomSheet_to_loanStatusFragment

        /**
         * A new Bundle is built on every read, using the same keys and types as
         * TermsAndConditionsBottomSheetArgs.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putInt("loanAmount", this.loanAmount)
                result.putString("loanPurpose", this.loanPurpose)
                return result
            }
    }

    companion object {
        fun actionDefault(): NavDirections = GlobalActionDirections.actionGetLoanFragment()

        /**
         * ActionOnlyNavDirections carries just the action id, with no argument Bundle.
         */
        fun actionToHome(): NavDirections =
            ActionOnlyNavDirections(R.id.action_termsAndConditionsBottomSheet_to_navigation_home)

        fun actionAlternate(): NavDirections = GlobalActionDirections.actionHomeFragment()

        /**
         * loan defaults to null, and that null is handed on to actionPayLoanFragment unchanged.
         */
        fun actionToLoanDetails(loan: Loan? = null): NavDirections = GlobalActionDirections.actionPayLoanFragment(loan)

        fun actionToLoanStatusFragment(loanAmount: Int, loanPurpose: String):
                NavDirections = ActionTermsAndConditionsBottomSheetToLoanStatusFragment(loanAmount, loanPurpose)

        fun actionToSummary(): NavDirections = GlobalActionDirections.actionProfileFragment()

        /**
         * step is passed through as given, with no range check here.
         */
        fun actionToStep(step: Int): NavDirections = GlobalActionDirections.actionSuccessFragment(step)

        fun actionToNext(): NavDirections = GlobalActionDirections.actionUploadDocsFragment()
    }
}

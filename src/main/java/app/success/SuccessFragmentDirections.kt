/*
 * Supplies the navigation directions that are reachable from the success screen. Home is its own
 * local action. Every other route delegates to GlobalActionDirections, so these stay the same as
 * the shared global routes.
 */
package app.success

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelsatix.GlobalActionDirections
import com.pelsatix.R
import com.pelsatix.models.Loan

class SuccessFragmentDirections private constructor() {
    companion object {
        /**
         * Carries only the action id and no arguments.
         */
        fun actionToHome(): NavDirections =
                ActionOnlyNavDirections(R.id.action_successFragment_to_navigation_home)

        fun actionToStart(): NavDirections = GlobalActionDirections.actionToStart()

        fun actionToFallback(): NavDirections = GlobalActionDirections.actionToFallback()

        /**
         * Because loan defaults to null, callers may omit it.
         */
        fun actionToLoanDetails(loan: Loan? = null): NavDirections = GlobalActionDirections.actionToLoanDetails(loan)

        fun actionToSettings(): NavDirections = GlobalActionDirections.actionToSettings()

        fun actionWithAmount(enteredLoanAmount: Int): NavDirections = GlobalActionDirections.actionWithAmount(enteredLoanAmount)

        fun actionToHelp(): NavDirections = GlobalActionDirections.actionToHelp()
    }
}

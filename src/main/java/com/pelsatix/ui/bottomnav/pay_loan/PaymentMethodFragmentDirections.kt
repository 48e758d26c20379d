/*
 * Builds the navigation actions that leave the payment method screen. Only the success-screen
 * action is defined here; it carries the entered amount in a fresh Bundle under
 * "enteredLoanAmount". The other factories delegate to GlobalActionDirections. The private
 * constructor leaves the companion factories as the only entry points.
 */
package com.pelsatix.ui.bottomnav.pay_loan

import android.os.Bundle
import androidx.navigation.NavDirections
import com.pelsatix.GlobalActionDirections
import com.pelsatix.R
import com.pelsatix.models.Loan

class PaymentMethodFragmentDirections private constructor() {
  private data class ActionNavigationPaymentMethodToSuccessFragment(
    public val enteredLoanAmount: Int
  ) : NavDirections {
    /**
     * The id must match the action in the navigation graph resources, since NavController looks
     * the destination up by it.
     */
    override val actionId: Int = R.id.action_navigation_payment_method_to_successFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("enteredLoanAmount", this.enteredLoanAmount)
        return result
      }
  }

  companion object {
    public fun actionNavigationPaymentMethodToSuccessFragment(enteredLoanAmount: Int):
        NavDirections = ActionNavigationPaymentMethodToSuccessFragment(enteredLoanAmount)

    public fun actionPaymentMethodToHome(): NavDirections = GlobalActionDirections.actionToHome()

    public fun actionPaymentMethodToLoans(): NavDirections = GlobalActionDirections.actionToLoans()

    public fun actionPaymentMethodWithLoan(loan: Loan? = null): NavDirections =
        GlobalActionDirections.actionWithLoan(loan)

    public fun actionPaymentMethodToSupport(): NavDirections =
        GlobalActionDirections.actionToSupport()

    public fun actionPaymentMethodWithAmount(amount: Int): NavDirections =
        GlobalActionDirections.actionWithAmount(amount)

    public fun actionPaymentMethodToMain(): NavDirections = GlobalActionDirections.actionToMain()
  }
}

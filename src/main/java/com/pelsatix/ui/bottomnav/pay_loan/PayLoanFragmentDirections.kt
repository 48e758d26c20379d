/*
 * Builds the navigation actions the pay-loan screen can take, each a NavDirections pairing a
 * destination action id with a Bundle of arguments. Two actions are specific to this screen and
 * carry their own argument classes. The rest delegate to GlobalActionDirections, so shared routes
 * keep a single definition. The private constructor and private data classes mean callers only get
 * instances through the companion's factory functions.
 */
package com.pelsatix.ui.bottomnav.pay_loan

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.pelsatix.GlobalActionDirections
import com.pelsatix.R
import com.pelsatix.models.Loan
import java.io.Serializable

class PayLoanFragmentDirections private constructor() {
  private data class ActionPayLoanFragmentToNavigationPaymentMethod(
    val loan: Loan,
    val enteredLoanAmount: Int
  ) : NavDirections {
    override val actionId: Int = R.id.action_payLoanFragment_to_navigation_payment_method

    /**
     * The Bundle is rebuilt on every read. The loan goes in under "loan" as a Parcelable when Loan
     * implements Parcelable, otherwise as a Serializable. The check is made against the Loan
     * class, not the instance, so a Loan implementing both is stored as Parcelable.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Loan::class.java)) {
          result.putParcelable("loan", this.loan as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Loan::class.java)) {
          result.putSerializable("loan", this.loan as Serializable)
        } else {
          // This throws when the arguments are read, not when the action is created.
          throw UnsupportedOperationException(Loan::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The key string must match the argument name the destination looks up, for example
        // args.enteredLoanAmount.
        result.putInt("enteredLoanAmount", this.enteredLoanAmount)
        return result
      }
  }

  private data class ActionPayLoanFragmentToSelectLoanBottomSheet(
    val enteredLoanAmount: Int
  ) : NavDirections {
    override val actionId: Int = R.id.action_payLoanFragment_to_selectLoanBottomSheet

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("enteredLoanAmount", this.enteredLoanAmount)
        return result
      }
  }

  companion object {
    fun actionToPaymentMethod(loan: Loan, enteredLoanAmount: Int): NavDirections =
        ActionPayLoanFragmentToNavigationPaymentMethod(loan, enteredLoanAmount)

    fun actionToSelectLoanBottomSheet(enteredLoanAmount: Int): NavDirections =
        ActionPayLoanFragmentToSelectLoanBottomSheet(enteredLoanAmount)

    fun actionToDashboard(): NavDirections = GlobalActionDirections.actionToDashboard()

    fun actionToSuccess(): NavDirections = GlobalActionDirections.actionToSuccess()

    /**
     * Calling it with no loan forwards null to the global action.
     */
    fun actionToLoanDetails(loan: Loan? = null): NavDirections =
        GlobalActionDirections.actionToLoanDetails(loan)

    fun actionToReceipt(): NavDirections = GlobalActionDirections.actionToReceipt()

    fun actionToPaymentResult(enteredLoanAmount: Int): NavDirections =
        GlobalActionDirections.actionToPaymentResult(enteredLoanAmount)

    fun actionToHistory(): NavDirections = GlobalActionDirections.actionToHistory()
  }
}

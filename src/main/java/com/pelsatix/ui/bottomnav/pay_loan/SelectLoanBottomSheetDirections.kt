/*
 * Builds the navigation actions available from the loan picker sheet. The payment method action
 * packs the chosen Loan and amount into a Bundle under "loan" and "enteredLoanAmount", the keys
 * PaymentMethodFragmentArgs reads back, so renaming one side breaks the other. The other factories
 * delegate to GlobalActionDirections. The private constructor leaves the companion as the only
 * entry point.
 */
package com.pelsatix.ui.bottomnav.pay_loan

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.pelsatix.GlobalActionDirections
import com.pelsatix.R
import com.pelsatix.models.Loan
import java.io.Serializable

class SelectLoanBottomSheetDirections private constructor() {
  private data class ActionSelectLoanBottomSheetToNavigationPaymentMethod(
    public val loan: Loan,
    public val enteredLoanAmount: Int
  ) : NavDirections {
    override val actionId: Int = R.id.action_selectLoanBottomSheet_to_navigation_payment_method

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The Loan's class decides the form: Parcelable when it implements Parcelable, otherwise
        // Serializable. A class with neither throws UnsupportedOperationException when the
        // arguments are read, not when the action is created.
        if (Parcelable::class.java.isAssignableFrom(Loan::class.java)) {
          result.putParcelable("loan", this.loan as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Loan::class.java)) {
          result.putSerializable("loan", this.loan as Serializable)
        } else {
          throw UnsupportedOperationException(Loan::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putInt("enteredLoanAmount", this.enteredLoanAmount)
        return result
      }
  }

  companion object {
    public fun
        actionSelectLoanBottomSheetToNavigationPaymentMethod(loan: Loan, enteredLoanAmount: Int):
        NavDirections = ActionSelectLoanBottomSheetToNavigationPaymentMethod(loan, enteredLoanAmount)

    public fun actionSelectLoanBottomSheetToHome(): NavDirections =
        GlobalActionDirections.actionToHome()

    public fun actionSelectLoanBottomSheetToLoans(): NavDirections =
        GlobalActionDirections.actionToLoans()

    public fun actionSelectLoanBottomSheetWithLoan(loan: Loan? = null): NavDirections =
        GlobalActionDirections.actionWithLoan(loan)

    public fun actionSelectLoanBottomSheetToSupport(): NavDirections =
        GlobalActionDirections.actionToSupport()

    public fun actionSelectLoanBottomSheetWithAmount(amount: Int): NavDirections =
        GlobalActionDirections.actionWithAmount(amount)

    public fun actionSelectLoanBottomSheetToMain(): NavDirections =
        GlobalActionDirections.actionToMain()
  }
}

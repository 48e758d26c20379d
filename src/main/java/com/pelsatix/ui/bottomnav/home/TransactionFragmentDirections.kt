/*
 * Builds navigation actions for the transaction screen. One local action carries a loan amount to
 * the loan detail bottom sheet, and the rest are passed on unchanged to GlobalActionDirections.
 * Each call returns a new NavDirections for a NavController to navigate with.
 */
package com.pelsatix.ui.bottomnav.home

import android.os.Bundle
import androidx.navigation.NavDirections
import com.pelsatix.GlobalActionDirections
import com.pelsatix.R
import com.pelsatix.models.Loan

class TransactionFragmentDirections private constructor() {
  /**
   * Being a data class, it gets equals and hashCode based on loanAmount. Each read of arguments
   * builds a new Bundle.
   */
  private data class ActionTransitionFragmentToLoanDetailBottomSheet(
    public val loanAmount: Int,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_transitionFragment_to_loanDetailBottomSheet

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The "loanAmount" key must match the argument name the destination reads; for example, an
        // amount of 2500 arrives as loanAmount=2500.
        result.putInt("loanAmount", this.loanAmount)
        return result
      }
  }

  companion object {
    public fun actionToTransitionWithAmount(loanAmount: Int): NavDirections =
        ActionTransitionFragmentToLoanDetailBottomSheet(loanAmount)

    public fun actionToHomeFromTransition(): NavDirections =
        GlobalActionDirections.actionToHome()

    public fun actionToTransactionsFromTransition(): NavDirections =
        GlobalActionDirections.actionToTransactions()

    public fun actionToLoanDetailFromTransition(loan: Loan? = null): NavDirections =
        GlobalActionDirections.actionToLoanDetail(loan)

    public fun actionToSettingsFromTransition(): NavDirections =
        GlobalActionDirections.actionToSettings()

    public fun actionToDetailByIdFromTransition(id: Int): NavDirections =
        GlobalActionDirections.actionToDetailById(id)

    public fun actionToPaymentFromTransition(): NavDirections =
        GlobalActionDirections.actionToPayment()

}
}

/*
 * Gives the home screen its navigation actions as static calls. Each one passes its arguments
 * unchanged to the matching global action, so these actions are the same ones every other screen
 * gets.
 */
package com.pelsatix.ui.bottomnav.home

import androidx.navigation.NavDirections
import com.pelsatix.GlobalActionDirections
import com.pelsatix.models.Loan

class HomeDirections private constructor() {
   companion object {
      public fun actionToHome(): NavDirections = GlobalActionDirections.actionToHome()
      public fun actionToTransactions(): NavDirections = GlobalActionDirections.actionToTransactions()
      /**
       * The loan argument defaults to null, and that null goes straight through to the global
       * loan-detail action.
       */
      public fun actionToLoanDetail(loan: Loan? = null): NavDirections = GlobalActionDirections.actionToLoanDetail(loan)
      public fun actionToSettings(): NavDirections = GlobalActionDirections.actionToSettings()
      public fun actionToDetailById(id: Int): NavDirections = GlobalActionDirections.actionToDetailById(id)
      public fun actionToPayment(): NavDirections = GlobalActionDirections.actionToPayment()

}
}

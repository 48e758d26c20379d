/*
 * Builds the NavDirections for each navigation the home screen starts. Local actions wrap a
 * home-specific action id, and the loan status action also carries arguments. The remaining
 * factories pass straight through to GlobalActionDirections, so callers on this screen need only
 * one directions class. The private constructor leaves the companion factories as the only entry
 * point.
 */
package com.pelsatix.ui.bottomnav.home

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import android.os.Bundle
import com.pelsatix.R
import com.pelsatix.GlobalActionDirections
import com.pelsatix.models.Loan

class HomeFragmentDirections private constructor() {
  /**
   * Bundles loanAmount and loanPurpose under keys equal to the property names, and the receiving
   * destination must read them back with those same keys.
   */
  data class ActionNavigationHomeToLoanStatusFragment(
    val loanAmount: Int,
    val loanPurpose: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_navigation_home_to_loanStatusFragment

    /**
     * A new Bundle is built on each read, so changing a returned Bundle never affects later reads.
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
    public fun loanStatusAction(loanAmount: Int, loanPurpose: String): NavDirections =
        ActionNavigationHomeToLoanStatusFragment(loanAmount, loanPurpose)

    public fun actionToLoansList(): NavDirections = ActionOnlyNavDirections(R.id.action_navigation_home_to_loansListFragment)

    public fun actionToPromoCode(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_home_to_promo_code_mobile_navigation)

    public fun actionToReferralCode(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_home_to_referralCodeFragment)

    public fun actionToTransition(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_home_to_transitionFragment)

    public fun actionToLoanHistory(): NavDirections = GlobalActionDirections.actionToLoanHistory()

    public fun actionToLoanRequest(): NavDirections = GlobalActionDirections.actionToLoanRequest()

    /**
     * Called with no argument, it forwards null to GlobalActionDirections.actionToLoanDetail.
     */
    public fun actionToLoanDetail(loan: Loan? = null): NavDirections = GlobalActionDirections.actionToLoanDetail(loan)

    public fun actionToAddLoan(): NavDirections = GlobalActionDirections.actionToAddLoan()

    public fun actionToLoanAmount(loanAmount: Int): NavDirections =
        GlobalActionDirections.actionToLoanAmount(loanAmount)

    public fun actionToHelp(): NavDirections = GlobalActionDirections.actionToHelp()
  }
}

/*
 * Builds the navigation directions that are reachable from the upload-documents screen.
 * actionToHome is a local action-only direction to the home destination, and the rest pass through
 * to GlobalActionDirections for profile, settings, loan, loan list, id and upload. The private
 * constructor leaves the companion functions as the only entry point.
 */
package com.pelsatix.ui.bottomnav.profile

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelsatix.GlobalActionDirections
import com.pelsatix.R
import com.pelsatix.models.Loan

class UploadDocsFragmentDirections private constructor() {
  companion object {
    fun actionToHome(): NavDirections = ActionOnlyNavDirections(R.id.action_uploadDocsFragment_to_navigation_home)

    fun actionToProfile(): NavDirections = GlobalActionDirections.actionToProfile()

    fun actionToSettings(): NavDirections = GlobalActionDirections.actionToSettings()

    /**
     * Because loan defaults to null, callers can build this action without passing a loan.
     */
    fun actionWithLoan(loan: Loan? = null): NavDirections = GlobalActionDirections.actionWithLoan(loan)

    fun actionToLoanList(): NavDirections = GlobalActionDirections.actionToLoanList()

    fun actionWithId(id: Int): NavDirections = GlobalActionDirections.actionWithId(id)

    fun actionToUpload(): NavDirections = GlobalActionDirections.actionToUpload()
  }
}

/*
 * Reacts to verification results for a PaymentMethodFragment. It shows a waiting dialog while
 * polling runs. On success it dismisses the dialog and navigates to the success screen, and on
 * error it dismisses the dialog and shows a toast.
 */
package com.pelsatix.ui.bottomnav.pay_loan

import android.widget.Toast
import androidx.navigation.fragment.findNavController
import com.pelsatix.R
import com.pelsatix.models.VerifyLoanResponse
import com.pelsatix.network.remote.Resource
import com.pelsatix.network.remote.Resource.Status
import com.pelsatix.utils.DialogManager

class VerifyStatusObserver(private val fragment: PaymentMethodFragment) :
  (Resource<VerifyLoanResponse>) -> Unit {
  override fun invoke(resource: Resource<VerifyLoanResponse>) {
    handleVerifyStatus(resource)
  }

  private fun handleVerifyStatus(resource: Resource<VerifyLoanResponse>) {
    when (resource.status) {
      Status.SUCCESS -> {
        DialogManager.dismiss()
        // The amount passed on comes from the fragment's own navigation arguments, not from the
        // verify response.
        fragment.findNavController().navigate(
          PaymentMethodFragmentDirections.actionNavigationPaymentMethodToSuccessFragment(fragment.args.enteredLoanAmount)
        )
      }

      // Every verify failure, whether rejection, HTTP error or timeout, shows the same error_msg
      // text; the Resource's specific message is not displayed.
      Status.ERROR -> {
        DialogManager.dismiss()
        Toast.makeText(
          this.fragment.requireContext(),
          fragment.getString(R.string.error_msg),
          Toast.LENGTH_SHORT
        ).show()
      }

      Status.LOADING -> {
        DialogManager.showLoading(
          this.fragment.requireContext(), "Waiting for confirmation"
        )
      }
    }
  }
}

/*
 * Reacts to each state of a loan payment request for a PaymentMethodFragment: a loading dialog
 * while the request runs, a hand-off to payment verification when it succeeds, and a dismissed
 * dialog plus a toast when it fails.
 */
package com.pelsatix.ui.bottomnav.pay_loan

import android.util.Log
import android.widget.Toast
import com.pelsatix.R
import com.pelsatix.models.PayLoanResponse
import com.pelsatix.network.remote.Resource
import com.pelsatix.network.remote.Resource.Status
import com.pelsatix.utils.DialogManager

class LoanStatusObserver(private val fragment: PaymentMethodFragment) :
  (Resource<PayLoanResponse>) -> Unit {
  override fun invoke(resource: Resource<PayLoanResponse>) {
    handleLoanStatus(resource)
  }

  private fun handleLoanStatus(resource: Resource<PayLoanResponse>) {
    Log.d("alex", "requestLoanStatus ${resource.message}: ")

    when (resource.status) {
      Status.LOADING -> {
        Log.d("alex", "requestLoanStatus Loading: ")
        DialogManager.showLoading(
          this.fragment.requireContext(), "Processing payment"
        )
      }

      // The loading dialog is left open here so it carries over into verification, whose observer
      // dismisses it once that step settles.
      Status.SUCCESS -> {
        Log.d("alex", "requestLoanStatus Success: ")
        // The transaction id from the payment response becomes the payment id that verification
        // polls.
        fragment.viewModel.verifyLoanPayment(
          resource.data!!.transactionId
        )
      }

      // The server's message in resource.message is only logged; the user sees the generic
      // error_msg string.
      Status.ERROR -> {
        Log.d("alex", "requestLoanStatus Error: ")
        DialogManager.dismiss()
        Toast.makeText(
          this.fragment.requireContext(),
          fragment.getString(R.string.error_msg),
          Toast.LENGTH_SHORT
        ).show()
      }
    }
  }
}

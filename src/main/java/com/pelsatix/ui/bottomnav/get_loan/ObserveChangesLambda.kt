/*
 * Updates GetLoanBottomSheet's views from each state of a loan calculation Resource. Loading
 * starts the shimmer and hides the main layout. Success stops and hides the shimmer, then shows
 * the layout, the button and the calculation. Error hides the layout and shows the message in a
 * toast. As a Function1, it can be passed wherever a (Resource<LoanCalculateResponse>) -> Unit is
 * expected; invoke only forwards to handleResource.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.util.Log
import android.view.View
import android.widget.Toast
import com.pelsatix.models.LoanCalculateResponse
import com.pelsatix.network.remote.Resource

class ObserveChangesLambda(private val getLoanBottomSheet: GetLoanBottomSheet):
    Function1<Resource<LoanCalculateResponse>, Unit> {
    override fun invoke(resource: Resource<LoanCalculateResponse>) {
        handleResource(resource)
    }

    fun handleResource(it: Resource<LoanCalculateResponse>) {
        when (it.status) {
            Resource.Status.SUCCESS -> {
                Log.d("morgan", "GetLoanBottomSheet observeChanges: success " + it.data)
                getLoanBottomSheet.binding.shimmerLayout.stopShimmer()
                getLoanBottomSheet.binding.shimmerLayout.hideShimmer()
                getLoanBottomSheet.binding.mainLayout.visibility = View.VISIBLE
                getLoanBottomSheet.binding.btnGetLoan.visibility = View.VISIBLE
                getLoanBottomSheet.binding.shimmerLayout.setVisibility(View.GONE)
                // data must be non-null on success; a null body throws here.
                getLoanBottomSheet.showLoanCalculation(it.data!!)
            }

            Resource.Status.ERROR -> {
                Log.d("morgan", "GetLoanBottomSheet observeChanges: error")
                getLoanBottomSheet.binding.shimmerLayout.stopShimmer()
                getLoanBottomSheet.binding.shimmerLayout.hideShimmer()
                getLoanBottomSheet.binding.mainLayout.visibility = View.GONE
                // requireContext throws if the sheet is no longer attached; a null message is
                // shown as the text "null".
                Toast.makeText(
                    getLoanBottomSheet.requireContext(),
                    it.message.toString(),
                    Toast.LENGTH_SHORT
                ).show()
            }

            Resource.Status.LOADING -> {
                Log.d("morgan", "GetLoanBottomSheet observeChanges: loading")
                getLoanBottomSheet.binding.shimmerLayout.startShimmer()
                getLoanBottomSheet.binding.mainLayout.visibility = View.GONE
            }

            else -> {}
        }
    }

}

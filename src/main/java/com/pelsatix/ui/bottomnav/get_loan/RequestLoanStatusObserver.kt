/*
 * Renders the loan-request result on the fragment. Success marks the third timeline entry pending,
 * refreshes that row, sets the status text, ends loading and then hands off through
 * onLoanRequested. Error ends loading and shows the message, and loading only logs.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.util.Log
import com.pelsatix.models.RequestLoanResponse
import com.pelsatix.models.enums.LoanStatus
import com.pelsatix.network.remote.Resource

internal class RequestLoanStatusObserver(
    private val fragment: LoanStatusFragment
) : (Resource<RequestLoanResponse>) -> Unit {
    override fun invoke(it: Resource<RequestLoanResponse>) {
        Log.d("alex", "requestLoanStatus ${it.message}: ")

        when (it.status) {

            Resource.Status.SUCCESS -> {
                Log.d("alex", "requestLoanStatus Success: ")

                // Index 2 is the same timeline entry that LoanDetailStatusObserver later marks
                // COMPLETED.
                fragment.timelineList[2].loanStatus = LoanStatus.PENDING
                fragment.timelineAdapter.notifyItemChanged(2)

                fragment.updateStatusView("Loan Pending Approval")

                fragment.finishLoading()

                fragment.onLoanRequested()
            }

            Resource.Status.ERROR -> {
                Log.d("alex", "requestLoanStatus Error: ")
                fragment.finishLoading()
                fragment.showError(it.message!!)
            }

            Resource.Status.LOADING -> {
                Log.d("alex", "requestLoanStatus Loading: ")
            }

            else -> {}
        }
    }
}

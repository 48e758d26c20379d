/*
 * Renders the outcome of the loan-detail poll on the fragment. Success marks the third timeline
 * entry completed and refreshes that row and the status view, while error shows the message. Both
 * outcomes end the loading state, and loading is ignored.
 */
package com.pelsatix.ui.bottomnav.get_loan

import com.pelsatix.models.LoanDetailResponse
import com.pelsatix.models.enums.LoanStatus
import com.pelsatix.network.remote.Resource

internal class LoanDetailStatusObserver(
    private val fragment: LoanStatusFragment
) : (Resource<LoanDetailResponse>) -> Unit {
    override fun invoke(it: Resource<LoanDetailResponse>) {
        when (it.status) {
            Resource.Status.SUCCESS -> {
                fragment.timelineList[2].loanStatus = LoanStatus.COMPLETED
                fragment.timelineAdapter.notifyItemChanged(2)

                fragment.updateStatusView()

                fragment.finishLoading()
            }

            Resource.Status.ERROR -> {
                fragment.showError(it.message!!)

                fragment.finishLoading()
            }

            else -> {}
        }
    }
}

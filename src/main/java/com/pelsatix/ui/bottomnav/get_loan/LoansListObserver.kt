/*
 * Maps the states of the loans request onto the list fragment's refresh spinner, shimmer
 * placeholder and adapter. Loading turns both indicators on. Success and error turn them off.
 * Success also replaces the fragment's loans in place, while error shows a toast.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.widget.Toast
import com.pelsatix.models.Loan
import com.pelsatix.network.remote.Resource
import com.pelsatix.network.remote.Resource.Status
import com.pelsatix.utils.DialogManager

internal class LoansListObserver(
    private val fragment: LoansListFragment,
) : (Resource<List<Loan>>) -> Unit {
    override fun invoke(value: Resource<List<Loan>>) {
        when (value.status) {
            Status.SUCCESS -> {
                with(fragment.binding) {
                    swipeRefreshLayout.isRefreshing = false
                    // The list is cleared and refilled in place, so the list object the fragment
                    // exposes stays the same and an empty result leaves it empty. value.data!!
                    // throws if success carries null.
                    fragment.loans.clear()
                    fragment.loans.addAll(value.data!!)
                    // notifyDataSetChanged redraws every row, not only the changed ones.
                    fragment.adapter.notifyDataSetChanged()
                    recyclerView.hideShimmerAdapter()
                }
            }
            Status.ERROR -> {
                fragment.binding.swipeRefreshLayout.isRefreshing = false
                fragment.binding.recyclerView.hideShimmerAdapter()
                DialogManager.dismiss()
                Toast.makeText(fragment.requireContext(), "No loans found", Toast.LENGTH_SHORT)
                    .show()
            }
            Status.LOADING -> {
                fragment.binding.swipeRefreshLayout.isRefreshing = true
                fragment.binding.recyclerView.showShimmerAdapter()
            }
        }
    }

}

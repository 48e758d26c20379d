/*
 * Mirrors the loans resource from HomeViewModel into the fragment's loan list and recycler view.
 * It shows a shimmer placeholder while loading and hides it on either outcome.
 */
package com.pelsatix.ui.bottomnav.home

import android.widget.Toast
import androidx.lifecycle.Observer
import com.pelsatix.models.Loan
import com.pelsatix.network.remote.Resource
import com.pelsatix.utils.DialogManager

 class LoansObserver(private val fragment: HomeFragment) : Observer<Resource<List<Loan>>> {
    override fun onChanged(value: Resource<List<Loan>>) {
        handleLoansResult(value)
    }

    private fun handleLoansResult(response: Resource<List<Loan>>) {
        when (response.status) {
            Resource.Status.SUCCESS -> {
                // Clearing first replaces the list instead of appending to it, so a refresh does
                // not duplicate rows.
                fragment.loans.clear()
                fragment.loans.addAll(response.data!!)
                fragment.adapter.notifyDataSetChanged()
                fragment.binding.recyclerView.hideShimmerAdapter()
            }

            Resource.Status.ERROR -> {
                // Dismisses DialogManager's dialog before the error toast.
                DialogManager.dismiss()
                fragment.binding.recyclerView.hideShimmerAdapter()
                Toast.makeText(fragment.requireContext(), "No loans found", Toast.LENGTH_SHORT)
                    .show()
            }

            Resource.Status.LOADING -> {
                fragment.binding.recyclerView.showShimmerAdapter()
            }

            else -> {
            }
        }
    }
}

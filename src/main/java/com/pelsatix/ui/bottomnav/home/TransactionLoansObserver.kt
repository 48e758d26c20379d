/*
 * Turns each transaction-list Resource into UI changes on TransactionFragment. Success refills the
 * fragment's list in place and redraws the adapter, error dismisses any open dialog and shows a
 * toast, and loading shows the loader.
 */
package com.pelsatix.ui.bottomnav.home

import android.widget.Toast
import com.pelsatix.models.Transaction
import com.pelsatix.network.remote.Resource
import com.pelsatix.network.remote.Resource.Status
import com.pelsatix.utils.DialogManager

class TransactionLoansObserver(private val fragment: TransactionFragment) : (Resource<List<Transaction>>) -> Unit {
    override fun invoke(result: Resource<List<Transaction>>) {
        when (result.status) {
            Status.SUCCESS -> {
                // The list is cleared and refilled in place, so anything holding that list object
                // sees the new contents. notifyDataSetChanged then rebinds every row.
                fragment.transactions.clear()
                fragment.transactions.addAll(result.data!!)
                fragment.mAdapter.notifyDataSetChanged()
                fragment.binding.loader.hide()
            }

            Status.ERROR -> {
                DialogManager.dismiss()
                fragment.binding.loader.hide()
                Toast.makeText(fragment.requireContext(), "No loans found", Toast.LENGTH_SHORT).show()
            }

            Status.LOADING -> {
                fragment.binding.loader.show()
            }
        }
    }
}

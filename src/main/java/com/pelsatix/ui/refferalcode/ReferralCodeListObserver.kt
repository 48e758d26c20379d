/*
 * Handles the states of the promo-list request for ReferralCodeFragment, used as a plain function
 * of Resource. LOADING shows the progress dialog. SUCCESS hides it, refills the fragment's
 * promoList in place, and attaches a new layout manager and adapter that read that list. ERROR
 * hides the dialog and shows a fixed toast.
 */
package com.pelsatix.ui.refferalcode

import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelsatix.models.promo.AppliedPromo
import com.pelsatix.network.remote.Resource
import com.pelsatix.utils.DialogManager

class ReferralCodeListObserver(private val fragment: ReferralCodeFragment) :
    (Resource<List<AppliedPromo>>) -> Unit {

    // Invoke the lambda when the observer is called
    override fun invoke(resource: Resource<List<AppliedPromo>>) {
        onResult(resource)
    }

    // Handle the result of the response
    private fun onResult(resource: Resource<List<AppliedPromo>>) {
        when (resource.status) {
            Resource.Status.SUCCESS -> {
                DialogManager.dismiss()
                // Clearing and refilling keeps the same list object that the new adapter receives
                // by reference.
                fragment.promoList.clear()
                // A SUCCESS with null data throws here.
                fragment.promoList.addAll(resource.data!!)
                // Both the layout manager and the adapter are replaced on every success, so the
                // whole list is bound again.
                fragment.binding.promoRecyclerView.layoutManager = LinearLayoutManager(fragment.activity)
                fragment.referralCodeAdapter = ReferralCodeAdapter(fragment.requireContext(), fragment.promoList)
                fragment.binding.promoRecyclerView.adapter = fragment.referralCodeAdapter
            }
            Resource.Status.LOADING -> {
                DialogManager.showProgress(fragment.context)
            }
            Resource.Status.ERROR -> {
                DialogManager.dismiss()
                // The same text appears whatever the cause of the error.
                Toast.makeText(fragment.requireContext(), "No promos found", Toast.LENGTH_SHORT).show()
            }
        }
    }
}

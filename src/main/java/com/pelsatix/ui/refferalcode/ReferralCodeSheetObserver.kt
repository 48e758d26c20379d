/*
 * Handles the states of the bottom sheet's apply-promo request. LOADING shows the progress dialog.
 * SUCCESS hides the dialog, shows a toast, calls the sheet's listener with onPromoApplied and then
 * closes the sheet. ERROR hides the dialog and shows the request's message.
 */
package com.pelsatix.ui.refferalcode

import android.widget.Toast
import com.pelsatix.network.remote.Resource
import com.pelsatix.utils.DialogManager
import okhttp3.ResponseBody

class ReferralCodeSheetObserver(private val fragment: ReferralCodeBottomSheetFragment) :
    (Resource<ResponseBody>) -> Unit {

    // Invoke the lambda when the observer is called
    override fun invoke(resource: Resource<ResponseBody>) {
        onResult(resource)
    }

    // Handle the result of the response
    private fun onResult(resource: Resource<ResponseBody>) {
        when (resource.status) {
            // The response body is never read. Success alone triggers these steps.
            Resource.Status.SUCCESS -> {
                DialogManager.dismiss()
                Toast.makeText(fragment.requireContext(), "Promo code applied", Toast.LENGTH_SHORT).show()
                // Called before dismiss(), so the listener runs while the sheet is still open.
                fragment.listener.onPromoApplied()
                fragment.dismiss()
            }
            Resource.Status.LOADING -> {
                DialogManager.showProgress(fragment.requireContext())
            }
            Resource.Status.ERROR -> {
                DialogManager.dismiss()
                // A null message shows as the word "null" after "Error:".
                Toast.makeText(fragment.requireContext(), "Error: ${resource.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}

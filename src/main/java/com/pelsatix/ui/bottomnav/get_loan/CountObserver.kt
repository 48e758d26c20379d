/*
 * Reacts to each state of an integer Resource for the terms sheet. Loading shows a dialog with the
 * resource's message. Success dismisses the dialog and calls back into the sheet. Error dismisses
 * it and shows a short error toast.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.widget.Toast
import com.pelsatix.R
import com.pelsatix.network.remote.Resource
import com.pelsatix.network.remote.Resource.Status
import com.pelsatix.utils.DialogManager

internal class CountObserver(private val sheet: TermsAndConditionsBottomSheet) : (Resource<Int>) -> Unit {
    override fun invoke(value: Resource<Int>) {
        when (value.status) {
            Status.SUCCESS -> {
                DialogManager.dismiss()
                // The loaded integer is not passed on; the sheet only learns that loading
                // finished.
                sheet.onCountLoaded()
            }
            Status.ERROR -> {
                DialogManager.dismiss()
                Toast.makeText(sheet.requireContext(), sheet.getString(R.string.error_msg), Toast.LENGTH_SHORT).show()
            }
            Status.LOADING -> {
                DialogManager.showLoading(sheet.requireContext(), value.message)
            }
        }
    }

}

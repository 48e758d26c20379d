/*
 * Renders the loan limit result on the home fragment. Success writes the limit into tvLoanLimit
 * with the prefix "UGX", and error shows the error_msg toast.
 */
package com.pelsatix.ui.bottomnav.home

import android.widget.Toast
import androidx.lifecycle.Observer
import com.pelsatix.R
import com.pelsatix.models.UserX
import com.pelsatix.network.remote.Resource

class LoanLimitObserver(private val fragment: HomeFragment) : Observer<Resource<UserX>>  {
    override fun onChanged(value: Resource<UserX>) {
        handleLoanLimitResult(value)
    }

    private fun handleLoanLimitResult(response: Resource<UserX>) {
        // Loading and any other status leave the label untouched, so the previous limit stays
        // visible during a reload.
        when (response.status) {
            Resource.Status.SUCCESS -> {
                fragment.binding.tvLoanLimit.text = "UGX ${response.data?.loanLimit}"
            }

            Resource.Status.ERROR -> {
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.error_msg), Toast.LENGTH_SHORT).show()
            }

            else -> {
            }
        }
    }
}

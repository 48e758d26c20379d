/*
 * Drives the progress dialog and the outcome of a reauthentication request. Loading shows
 * DialogManager's progress, and the success and error branches both dismiss it first. Only a
 * success whose data is HTTP 200 calls fragment.onReauthenticated. A success with any other code,
 * such as 401 or null, ends in the error_msg toast, and so does an error.
 */
package com.pelsatix.ui.bottomnav.home

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.Observer
import com.pelsatix.R
import com.pelsatix.network.remote.Resource
import com.pelsatix.utils.DialogManager
import java.net.HttpURLConnection

 class ReauthenticateObserver(private val fragment: HomeFragment) :
    Observer<Resource<Int>> {
    override fun onChanged(value: Resource<Int>) {
        handleReauthenticateResult(value)
    }

    private fun handleReauthenticateResult(response: Resource<Int>) {
        Log.d("jdoe", "Reauthenticate observed: ${response}")
        when (response.status) {
            Resource.Status.SUCCESS -> {
                val statusCode = response.data
                // The status code arrives as data on a SUCCESS resource, so a successful call can
                // still carry a non-200 result, which is treated as a failure.
                if (statusCode != null && statusCode == HttpURLConnection.HTTP_OK) {
                    DialogManager.dismiss()
                    fragment.onReauthenticated()
                } else {
                    DialogManager.dismiss()
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(R.string.error_msg),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }

            Resource.Status.ERROR -> {
                DialogManager.dismiss()
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(R.string.error_msg),
                    Toast.LENGTH_SHORT
                ).show()
            }

            Resource.Status.LOADING -> {
                DialogManager.showProgress(fragment.requireContext())
            }

            else -> {
            }
        }
    }
}

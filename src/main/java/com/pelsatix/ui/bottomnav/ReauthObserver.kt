/*
 * Turns reauthentication resource states into feedback on screen: loading shows the shared
 * progress dialog, and success or error dismisses it. Only a success carrying HTTP 200 calls the
 * activity's onReauthSuccess. A success with null data or any other code, and every error, shows
 * the generic error toast.
 */
package com.pelsatix.ui.bottomnav

import android.util.Log
import android.widget.Toast
import com.pelsatix.R
import com.pelsatix.network.remote.Resource
import com.pelsatix.network.remote.Resource.Status
import com.pelsatix.utils.DialogManager
import java.net.HttpURLConnection

internal class ReauthObserver(val activity: BottomNavigationActivity) :
        (Resource<Int>) -> Unit {

    override fun invoke(resource: Resource<Int>) {
        onReauthResult(resource)
    }

    fun onReauthResult(resource: Resource<Int>) {
        Log.d("jdoe", "Reauthenticate observed: $resource")
        when (resource.status) {

            Status.SUCCESS -> {
                // For example, status SUCCESS with data 401 still ends in the error toast, not in
                // onReauthSuccess.
                if (resource.data != null && resource.data == HttpURLConnection.HTTP_OK) {
                    DialogManager.dismiss()
                    activity.onReauthSuccess()
                } else {
                    DialogManager.dismiss()
                    Toast.makeText(
                            activity,
                            activity.getString(R.string.error_msg),
                            Toast.LENGTH_SHORT
                    ).show()
                }
            }

            Status.ERROR -> {
                DialogManager.dismiss()
                Toast.makeText(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT)
                        .show()
            }
            Status.LOADING -> {
                DialogManager.showProgress(activity)
            }
            else -> {}
        }
    }
}

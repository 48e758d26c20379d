/*
 * Reacts to each state of the document upload. While the upload is loading, it shows a loading
 * dialog with the state's message. Once the upload finishes, it dismisses that dialog and reports
 * the outcome with a toast. A success state carries an integer code in data, and only a code from
 * 200 to 299 counts as uploaded and navigates to home. Any other code, including null, shows the
 * generic error message.
 */
package com.pelsatix.ui.bottomnav.profile

import android.widget.Toast
import androidx.navigation.fragment.findNavController
import com.pelsatix.R
import com.pelsatix.network.remote.Resource
import com.pelsatix.utils.DialogManager

class UploadStateObserver(private val fragment: UploadDocsFragment) :
    (Resource<Int>) -> Unit {

    override fun invoke(state: Resource<Int>) {
        when (state.status) {
            Resource.Status.SUCCESS -> {
                val code = state.data
                // For example, 201 shows the success toast and navigates home, while 404 and 500
                // both show R.string.error_msg, because the 400 to 499 branch and the final else
                // behave the same way.
                if (code != null && code in 200..299) {
                    DialogManager.dismiss()
                    Toast.makeText(
                        fragment.requireContext(),
                        "Files uploaded successfully",
                        Toast.LENGTH_SHORT
                    ).show()
                    // Navigation goes through the fragment's NavController with the action id that
                    // leads to home, so the fragment must be attached.
                    fragment.findNavController()
                        .navigate(R.id.action_uploadDocsFragment_to_navigation_home)
                } else if (code != null && code in 400..499) {
                    DialogManager.dismiss()
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(R.string.error_msg),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    DialogManager.dismiss()
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(R.string.error_msg),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // An ERROR state gets the same dismiss and error toast as a failed code, and its
            // message is not shown.
            Resource.Status.ERROR -> {
                DialogManager.dismiss()
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(R.string.error_msg),
                    Toast.LENGTH_SHORT
                ).show()
            }

            Resource.Status.LOADING -> {
                // The dialog is shown first and its message set afterwards, and every LOADING
                // emission calls showLoading again.
                DialogManager.showLoading(fragment.requireContext())
                DialogManager.setMessage(state.message)
            }
        }
    }

}

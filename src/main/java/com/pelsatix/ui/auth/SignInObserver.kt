package com.pelsatix.ui.auth

import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.pelsatix.R
import com.pelsatix.models.LoggedInUser
import com.pelsatix.network.remote.Resource
import com.pelsatix.ui.bottomnav.BottomNavigationActivity
import com.pelsatix.utils.DialogManager

/**
 * A signed-in user leaves the sign-in screens for the main screen; a refusal shows the server's reason.
 */
internal class SignInObserver(private val fragment: Fragment) : Observer<Resource<LoggedInUser>> {
    override fun onChanged(value: Resource<LoggedInUser>) {
        when (value.status) {
            Resource.Status.LOADING -> DialogManager.showProgress(fragment.requireContext())
            Resource.Status.SUCCESS -> {
                DialogManager.dismiss()
                fragment.startActivity(Intent(fragment.requireContext(), BottomNavigationActivity::class.java))
                fragment.requireActivity().finish()
            }
            Resource.Status.ERROR -> {
                DialogManager.dismiss()
                val message = value.message?.ifEmpty { null } ?: fragment.getString(R.string.error_msg)
                Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}

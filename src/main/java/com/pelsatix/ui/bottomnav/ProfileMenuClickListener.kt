/*
 * Reacts to a profile menu tap by checking the logged-in user's status. An incomplete profile
 * shows a toast and navigates to the upload-docs destination; any other status starts
 * reauthentication through the activity's auth view model.
 */
package com.pelsatix.ui.bottomnav

import android.util.Log
import android.view.MenuItem
import android.widget.Toast
import com.pelsatix.R
import com.pelsatix.models.LoggedInUserData
import com.pelsatix.models.UserX
import com.pelsatix.models.enums.UserStatus

class ProfileMenuClickListener(val activity: BottomNavigationActivity) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // loggedInUser must be set before the menu can be tapped, or the !! throws.
        val user: UserX = LoggedInUserData.loggedInUser!!.user
        if (user.status == UserStatus.INCOMPLETE.status) {
            Toast.makeText(activity, "Your profile is incomplete. Please upload ID Images", Toast.LENGTH_LONG).show()
            activity.navController.navigate(R.id.globalActionUploadDocsFragment)
        }else{
            activity.authViewModelLazy.value.reAuthenticateUser()
            Log.d("jdoe","None: ${user.status}")
        }

        // Returning true marks the click as handled, so no other handler processes it.
        return true
    }
}

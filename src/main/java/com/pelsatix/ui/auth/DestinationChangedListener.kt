/*
 * Shows or hides chrome on the host activity each time its NavController changes destination. The
 * index given at construction picks which activity type obj is cast to. For the auth activity it
 * hides the back button on login. For the bottom-nav activity it shows the bottom bar only on the
 * four top-level screens.
 */
package com.pelsatix.ui.auth

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.pelsatix.R
import com.pelsatix.ui.bottomnav.BottomNavigationActivity

internal class DestinationChangedListener(
    private val obj: AppCompatActivity,
    private val idx: Int
) : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // A wrong pairing of index and activity type ends in a ClassCastException at the cast.
        when (idx) {
            AuthActivity.DEFAULT_INDEX -> {
                val activity=(obj as AuthActivity)
                when (destination.id) {
                    R.id.loginFragment -> {
                        // isInvisible keeps the button's space in the layout, so the header does
                        // not shift on login.
                        activity.binding.btnBack.isInvisible = true

                    }
                    else -> {
                        activity.binding.btnBack.isVisible = true

                    }
                }
            }
            else -> {
                // Any index other than DEFAULT_INDEX lands here, not only one particular value.
                val activity=(obj as BottomNavigationActivity)
                when (destination.id) {
                    R.id.navigation_home,
                    R.id.navigation_getloan,
                    R.id.payLoanFragment,
                    R.id.navigation_profile -> {
                        activity.binding.bottomBar.isVisible = true
                    }
                    else -> {

                        // isGone removes the bar from layout, so the other screens get its height.
                        activity.binding.bottomBar.isGone = true

                    }
                }
            }
        }
    }
}

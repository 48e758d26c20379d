/*
 * Turns a small integer code into what a click on the home screen does; each view gets its own
 * instance with its own code. Codes 0 and 2 call HomeFragment.onActionClick, 1 and 3 use global
 * actions, and 4 and 5 navigate by action id.
 */
package com.pelsatix.ui.bottomnav.home

import android.view.View
import androidx.navigation.fragment.findNavController
import com.pelsatix.GlobalActionDirections
import com.pelsatix.R

class HomeClickListener(private val fragment: HomeFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when(action) {
            0 -> {
                fragment.onActionClick()
            }
            1 -> {
                fragment.findNavController().navigate(GlobalActionDirections.actionPayLoanFragment())
            }
            2 -> {
                fragment.onActionClick()
            }
            3 -> {
                fragment.findNavController().navigate(GlobalActionDirections.actionProfileFragment())
            }
            4 -> {
                fragment.findNavController().navigate(R.id.action_navigation_home_to_promo_code_mobile_navigation)
            }
            5 -> {
                fragment.findNavController().navigate(R.id.action_navigation_home_to_transitionFragment)
            }
            else -> {
                // Any code outside 0 to 5, negatives included, lands here and opens the loans
                // list.
                fragment.findNavController().navigate(R.id.action_navigation_home_to_loansListFragment)
            }
        }
    }
}

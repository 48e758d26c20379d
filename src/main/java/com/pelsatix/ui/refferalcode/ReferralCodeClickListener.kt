/*
 * Serves as the click listener for buttons on ReferralCodeFragment. The integer fixed at
 * construction chooses the navigation to perform.
 */
package com.pelsatix.ui.refferalcode

import android.view.View
import androidx.navigation.fragment.findNavController
import com.pelsatix.R

// clickAction 0 navigates back; any other value opens the promo code sheet
class ReferralCodeClickListener(private val fragment: ReferralCodeFragment, private val clickAction: Int) : View.OnClickListener {
    override fun onClick(view: View) {

        when (clickAction) {

            0 -> {
                // Goes back one destination on the fragment's nav graph.
                fragment.findNavController().navigateUp()
            }

            else -> {
                // The current destination must have this action, or navigate throws
                // IllegalArgumentException.
                fragment.findNavController().navigate(R.id.action_referralCodeFragment2_to_referralCodeBottomSheetFragment)
            }
        }
    }


}

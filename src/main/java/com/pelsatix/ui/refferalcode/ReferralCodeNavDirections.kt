/*
 * Builds the navigation action from the referral code screen to its bottom sheet, as an
 * ActionOnlyNavDirections that carries no arguments.
 */
package com.pelsatix.ui.refferalcode

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelsatix.R

@Suppress("UNUSED")
class ReferralCodeNavDirections {
    companion object {

        fun actionToReferralBottomSheet(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_referralCodeFragment2_to_referralCodeBottomSheetFragment)
        }
    }
}

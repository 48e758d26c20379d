/*
 * Gathers the app-wide navigation actions under this screen's name. Each companion function
 * forwards to the matching GlobalDirections function and returns its NavDirections unchanged, so
 * these actions are built in one place.
 */
package com.pelsatix.ui.refferalcode

import androidx.navigation.NavDirections
import com.pelsatix.GlobalDirections
import com.pelsatix.models.Loan

@Suppress("UNUSED")
class ReferralCodeDirections {
    companion object {
        fun actionToHome(): NavDirections {
            return GlobalDirections.actionToHome()
        }

        fun actionToWallet(): NavDirections {
            return GlobalDirections.actionToWallet()
        }

        /**
         * The loan defaults to null and is passed on as given.
         */
        fun actionToLoanDetails(loan: Loan? = null): NavDirections {
            return GlobalDirections.actionToLoanDetails(loan)
        }

        fun actionToProfile(): NavDirections {
            return GlobalDirections.actionToProfile()
        }

        /**
         * The promo id is passed through without checks.
         */
        fun actionToPromo(promoId: Int): NavDirections {
            return GlobalDirections.actionToPromo(promoId)
        }

        fun actionToSuccess(): NavDirections {
            return GlobalDirections.actionToSuccess()
        }
    }
}

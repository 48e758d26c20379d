package app.success

import androidx.activity.OnBackPressedCallback
import com.pelsatix.ui.bottomnav.success.SuccessFragment

/**
 * Back from the payment success screen goes home, as the Home button does, not back to the payment.
 */
class BackPressedCallback(private val fragment: SuccessFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        fragment.binding.btnHome.performClick()
    }
}

/*
 * Builds the navigation actions that leave the login screen. Each nested data class pairs a fixed
 * action id with a Bundle holding its one string argument, and the companion functions return them
 * typed as NavDirections so callers can hand them straight to a NavController. The accept-terms
 * action takes no argument, so it uses ActionOnlyNavDirections.
 */
package com.pelsatix.ui.auth

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelsatix.R

class LoginFragmentDirections private constructor() {
  data class ActionLoginFragmentToEnterPinFragment(
    val number: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_loginFragment_to_enterPinFragment

    /**
     * A new Bundle is built on every read, so changing one returned Bundle does not affect a later
     * navigation.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("number", this.number)
        return result
      }
  }

  data class ActionLoginFragmentToRegisterFragment(
    val phoneNumber: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_loginFragment_to_registerFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("phoneNumber", this.phoneNumber)
        return result
      }
  }

  /**
   * This class uses the same "number" key as the first pin action and differs from it only in its
   * action id.
   */
  data class ActionLoginFragmentToEnterPinFragment2(
    val number: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_loginFragment_to_enterPinFragment2

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("number", this.number)
        return result
      }
  }

  companion object {
    fun actionToEnterPin(number: String): NavDirections =
        ActionLoginFragmentToEnterPinFragment(number)

    fun actionToRegister(phoneNumber: String): NavDirections =
        ActionLoginFragmentToRegisterFragment(phoneNumber)

    fun actionToEnterPin2(number: String): NavDirections =
        ActionLoginFragmentToEnterPinFragment2(number)

    fun actionToAcceptTerms(): NavDirections =
        ActionOnlyNavDirections(R.id.action_loginFragment_to_acceptInitialTermsBottomSheetFragment2)
  }
}

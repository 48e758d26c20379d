package com.pelsatix.ui.auth

import android.os.Bundle
import androidx.navigation.NavDirections
import com.pelsatix.R
import com.pelsatix.models.User

class OTPVerificationFragmentDirections private constructor() {
  data class ActionOTPVerificationFragmentToCreatePinFragment(
    val user: User?,
    val otp: String,
    val phoneNumber: String?
  ) : NavDirections {
    override val actionId: Int = R.id.action_OTPVerificationFragment_to_createPinFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putParcelable("user", this.user)
        result.putString("otp", this.otp)
        result.putString("phoneNumber", this.phoneNumber)
        return result
      }
  }

  companion object {
    fun actionToCreatePin(user: User?, otp: String, phoneNumber: String?): NavDirections =
        ActionOTPVerificationFragmentToCreatePinFragment(user, otp, phoneNumber)
  }
}

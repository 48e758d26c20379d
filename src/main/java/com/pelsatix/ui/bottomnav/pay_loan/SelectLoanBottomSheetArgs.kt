/*
 * Carries the amount entered before the loan picker opened, as a single int under the key
 * "enteredLoanAmount". It converts that value to and from a Bundle or a SavedStateHandle. The
 * readers throw IllegalArgumentException when the key is absent, because the argument has no
 * default. fromSavedStateHandle also rejects a stored null.
 */
package com.pelsatix.ui.bottomnav.pay_loan

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class SelectLoanBottomSheetArgs(
  val enteredLoanAmount: Int
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("enteredLoanAmount", this.enteredLoanAmount)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("enteredLoanAmount", this.enteredLoanAmount)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SelectLoanBottomSheetArgs {
      bundle.classLoader = SelectLoanBottomSheetArgs::class.java.classLoader
      val __enteredLoanAmount : Int
      if (bundle.containsKey("enteredLoanAmount")) {
        // getInt gives 0, not an error, if the key holds a non-int value.
        __enteredLoanAmount = bundle.getInt("enteredLoanAmount")
      } else {
        throw IllegalArgumentException("Required argument \"enteredLoanAmount\" is missing and does not have an android:defaultValue")
      }
      return SelectLoanBottomSheetArgs(__enteredLoanAmount)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SelectLoanBottomSheetArgs {
      val __enteredLoanAmount : Int?
      if (savedStateHandle.contains("enteredLoanAmount")) {
        // Read as Int? so an explicit null can be detected instead of failing when unboxed.
        __enteredLoanAmount = savedStateHandle["enteredLoanAmount"]
        if (__enteredLoanAmount == null) {
          throw IllegalArgumentException("Argument \"enteredLoanAmount\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"enteredLoanAmount\" is missing and does not have an android:defaultValue")
      }
      return SelectLoanBottomSheetArgs(__enteredLoanAmount)
    }
  }
}

/*
 * Carries the single required loanAmount argument for the loan detail bottom sheet and converts it
 * to and from a Bundle or a SavedStateHandle under the key "loanAmount". Both readers throw
 * IllegalArgumentException when the value is absent rather than invent one.
 */
package com.pelsatix.ui.bottomnav.home

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class LoanDetailBottomSheetArgs(
  val loanAmount: Int
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("loanAmount", this.loanAmount)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("loanAmount", this.loanAmount)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): LoanDetailBottomSheetArgs {
      bundle.setClassLoader(LoanDetailBottomSheetArgs::class.java.classLoader)
      val __loanAmount : Int
      // getInt would return 0 for a missing key, so presence is checked first.
      if (bundle.containsKey("loanAmount")) {
        __loanAmount = bundle.getInt("loanAmount")
      } else {
        throw IllegalArgumentException("Required argument \"loanAmount\" is missing and does not have an android:defaultValue")
      }
      return LoanDetailBottomSheetArgs(__loanAmount)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): LoanDetailBottomSheetArgs {
      val __loanAmount : Int?
      if (savedStateHandle.contains("loanAmount")) {
        __loanAmount = savedStateHandle["loanAmount"]
        // A SavedStateHandle can hold null for a key that is present, and an Int argument cannot
        // take null; a stored 500 yields LoanDetailBottomSheetArgs(500).
        if (__loanAmount == null) {
          throw IllegalArgumentException("Argument \"loanAmount\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"loanAmount\" is missing and does not have an android:defaultValue")
      }
      return LoanDetailBottomSheetArgs(__loanAmount)
    }
  }
}

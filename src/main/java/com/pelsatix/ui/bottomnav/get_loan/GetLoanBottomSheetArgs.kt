/*
 * Carries the get-loan bottom sheet's one required argument, loanAmount. The value is written to
 * and read from either a Bundle or a SavedStateHandle under the same "loanAmount" key. The sheet
 * reads it back as sheet.args.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class GetLoanBottomSheetArgs(
    val loanAmount: Int,
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("loanAmount", this.loanAmount)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["loanAmount"] = this.loanAmount
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GetLoanBottomSheetArgs {
            // The class loader is set on the bundle before anything is read from it.
            bundle.classLoader = GetLoanBottomSheetArgs::class.java.classLoader
            val __loanAmount : Int
            // The argument has no default: a missing key throws IllegalArgumentException instead
            // of yielding 0.
            if (bundle.containsKey("loanAmount")) {
                __loanAmount = bundle.getInt("loanAmount")
            } else {
                throw IllegalArgumentException("Required argument \"loanAmount\" is missing and does not have an android:defaultValue")
            }
            return GetLoanBottomSheetArgs(__loanAmount)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
            GetLoanBottomSheetArgs {
            // Nullable because a SavedStateHandle can hold null under the key; a null value and a
            // missing key both throw.
            val __loanAmount : Int?
            if (savedStateHandle.contains("loanAmount")) {
                __loanAmount = savedStateHandle["loanAmount"]
                if (__loanAmount == null) {
                    throw IllegalArgumentException("Argument \"loanAmount\" of type integer does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"loanAmount\" is missing and does not have an android:defaultValue")
            }
            return GetLoanBottomSheetArgs(__loanAmount)
        }
    }
}

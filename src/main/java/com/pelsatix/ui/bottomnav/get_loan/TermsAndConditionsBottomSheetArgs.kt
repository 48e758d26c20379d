/*
 * Holds the two navigation arguments of the terms-and-conditions sheet, a loan amount and a loan
 * purpose, and converts them to and from a Bundle or a SavedStateHandle under the keys
 * "loanAmount" and "loanPurpose". toBundle pairs with fromBundle, and toSavedStateHandle with
 * fromSavedStateHandle, so the key strings must stay identical on both sides. Both factory methods
 * reject a missing key or a null value with IllegalArgumentException rather than fall back to a
 * default.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class TermsAndConditionsBottomSheetArgs(
    val loanAmount : Int,
    val loanPurpose : String
) : NavArgs {
    /**
     * Writes both fields under the keys fromBundle reads, so fromBundle(args.toBundle()) gives
     * back an equal instance.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("loanAmount", this.loanAmount)
        result.putString("loanPurpose", this.loanPurpose)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("loanAmount", this.loanAmount)
        result.set("loanPurpose", this.loanPurpose)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TermsAndConditionsBottomSheetArgs {
            bundle.setClassLoader(TermsAndConditionsBottomSheetArgs::class.java.classLoader)
            val __loanAmount : Int
            // containsKey is checked first because getInt returns 0 for an absent key, which could
            // not be told apart from a real amount of 0.
            if (bundle.containsKey("loanAmount")) {
                __loanAmount = bundle.getInt("loanAmount")
            } else {
                throw IllegalArgumentException("Required argument \"loanAmount\" is missing and does not have an android:defaultValue")
            }
            val __loanPurpose : String?
            if (bundle.containsKey("loanPurpose")) {
                __loanPurpose = bundle.getString("loanPurpose")
                // A key that is present but mapped to null, as after putString("loanPurpose",
                // null), passes containsKey and is refused here, so the non-null property never
                // receives null.
                if (__loanPurpose == null) {
                    throw IllegalArgumentException("Argument \"loanPurpose\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"loanPurpose\" is missing and does not have an android:defaultValue")
            }
            return TermsAndConditionsBottomSheetArgs(__loanAmount, __loanPurpose)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): TermsAndConditionsBottomSheetArgs {
            val __loanAmount : Int?
            if (savedStateHandle.contains("loanAmount")) {
                __loanAmount = savedStateHandle["loanAmount"]
                // SavedStateHandle returns boxed values, so the key can exist and still yield
                // null; that is refused because the property is a primitive Int.
                if (__loanAmount == null) {
                    throw IllegalArgumentException("Argument \"loanAmount\" of type integer does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"loanAmount\" is missing and does not have an android:defaultValue")
            }
            val __loanPurpose : String?
            if (savedStateHandle.contains("loanPurpose")) {
                __loanPurpose = savedStateHandle["loanPurpose"]
                if (__loanPurpose == null) {
                    throw IllegalArgumentException("Argument \"loanPurpose\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"loanPurpose\" is missing and does not have an android:defaultValue")
            }
            // Each branch that leaves a local null has already thrown, so both values are
            // smart-cast to non-null here.
            return TermsAndConditionsBottomSheetArgs(__loanAmount, __loanPurpose)
        }
    }
}

/*
 * Carries the loan status screen's two required arguments, an Int amount and a non-null purpose
 * string, and converts them to and from a Bundle or a SavedStateHandle. Both directions use the
 * same keys, so a value written by toBundle or toSavedStateHandle is read back by the matching
 * from method. Either reader throws IllegalArgumentException when a key is absent or the purpose
 * is null.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class LoanStatusFragmentArgs(
    val loanAmount: Int,
    val loanPurpose: String
) : NavArgs {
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
        fun fromBundle(bundle: Bundle): LoanStatusFragmentArgs {
            // Sets the class loader before reading, so any values the Bundle unparcels are
            // resolved with this app's class loader.
            bundle.classLoader = LoanStatusFragmentArgs::class.java.classLoader
            val __loanAmount : Int
            // containsKey is checked first because getInt returns 0 for a missing key. Without the
            // check, an absent amount would pass as a real amount of zero.
            if (bundle.containsKey("loanAmount")) {
                __loanAmount = bundle.getInt("loanAmount")
            } else {
                throw java.lang.IllegalArgumentException("Required argument \"loanAmount\" is missing and does not have an android:defaultValue")
            }
            val __loanPurpose : String?
            if (bundle.containsKey("loanPurpose")) {
                __loanPurpose = bundle.getString("loanPurpose")
                // A key that is present with a null value is rejected. For example, a Bundle built
                // with putString("loanPurpose", null) throws here.
                if (__loanPurpose == null) {
                    throw java.lang.IllegalArgumentException("Argument \"loanPurpose\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw java.lang.IllegalArgumentException("Required argument \"loanPurpose\" is missing and does not have an android:defaultValue")
            }
            return LoanStatusFragmentArgs(__loanAmount, __loanPurpose)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): LoanStatusFragmentArgs {
            val __loanAmount : Int?
            if (savedStateHandle.contains("loanAmount")) {
                // The handle stores boxed values, so the amount is read as Int? and a stored null
                // is rejected rather than converted.
                __loanAmount = savedStateHandle.get<Int?>("loanAmount")
                if (__loanAmount == null) {
                    throw IllegalArgumentException("Argument \"loanAmount\" of type integer does not support null values")
                }
            } else {
                throw java.lang.IllegalArgumentException("Required argument \"loanAmount\" is missing and does not have an android:defaultValue")
            }
            val __loanPurpose : String?
            if (savedStateHandle.contains("loanPurpose")) {
                __loanPurpose = savedStateHandle.get<String?>("loanPurpose")
                if (__loanPurpose == null) {
                    throw IllegalArgumentException("Argument \"loanPurpose\" is marked as non-null but was passed a null value")
                }
            } else {
                throw java.lang.IllegalArgumentException("Required argument \"loanPurpose\" is missing and does not have an android:defaultValue")
            }
            return LoanStatusFragmentArgs(__loanAmount, __loanPurpose)
        }
    }
}

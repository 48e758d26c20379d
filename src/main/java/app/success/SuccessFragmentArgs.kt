/*
 * Holds the single integer navigation argument enteredLoanAmount and converts it to and from a
 * Bundle or a SavedStateHandle under the same key. Both readers throw IllegalArgumentException
 * when the key is absent, because the argument has no default. A value written by toBundle and
 * read back with fromBundle gives an equal instance.
 */
package app.success

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class SuccessFragmentArgs(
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
        fun fromBundle(bundle: Bundle): SuccessFragmentArgs {
            // The class loader is set before reading so unparcelling resolves this app's classes.
            bundle.classLoader = SuccessFragmentArgs::class.java.classLoader
            val __enteredLoanAmount : Int
            if (bundle.containsKey("enteredLoanAmount")) {
                __enteredLoanAmount = bundle.getInt("enteredLoanAmount")
            } else {
                throw IllegalArgumentException("Required argument \"enteredLoanAmount\" is missing and does not have an android:defaultValue")
            }
            return SuccessFragmentArgs(__enteredLoanAmount)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SuccessFragmentArgs {
            val __enteredLoanAmount : Int?
            if (savedStateHandle.contains("enteredLoanAmount")) {
                __enteredLoanAmount = savedStateHandle["enteredLoanAmount"]
                // A key that is present but holds null is rejected separately from a missing key.
                if (__enteredLoanAmount == null) {
                    throw IllegalArgumentException("Argument \"enteredLoanAmount\" of type integer does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"enteredLoanAmount\" is missing and does not have an android:defaultValue")
            }
            return SuccessFragmentArgs(__enteredLoanAmount)
        }
    }
}

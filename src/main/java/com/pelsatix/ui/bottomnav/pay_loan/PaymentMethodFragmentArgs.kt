/*
 * Holds the two arguments of the payment method screen, a Loan and the entered amount. It moves
 * them to and from a Bundle or a SavedStateHandle under the keys "loan" and "enteredLoanAmount".
 * Writers and readers must agree on these keys, which is how the bundle built by
 * SelectLoanBottomSheetDirections is read here. The Loan is stored as Parcelable when its class
 * implements Parcelable and otherwise as Serializable. Any other class is rejected with
 * UnsupportedOperationException.
 */
package com.pelsatix.ui.bottomnav.pay_loan

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.pelsatix.models.Loan
import java.io.Serializable

data class PaymentMethodFragmentArgs(
  val loan: Loan,
  val enteredLoanAmount: Int
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // The check is on the class, not the instance, so a given Loan class always takes the same
    // branch; Parcelable wins if Loan implements both.
    if (Parcelable::class.java.isAssignableFrom(Loan::class.java)) {
      result.putParcelable("loan", this.loan as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Loan::class.java)) {
      result.putSerializable("loan", this.loan as Serializable)
    } else {
      throw UnsupportedOperationException(Loan::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.putInt("enteredLoanAmount", this.enteredLoanAmount)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(Loan::class.java)) {
      result.set("loan", this.loan as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Loan::class.java)) {
      result.set("loan", this.loan as Serializable)
    } else {
      throw UnsupportedOperationException(Loan::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.set("enteredLoanAmount", this.enteredLoanAmount)
    return result
  }

  /**
   * Readers check presence first, then type, then null. They throw IllegalArgumentException for a
   * missing or null argument, since neither argument has a default.
   */
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PaymentMethodFragmentArgs {
      // Setting the loader means the stored Loan is unparcelled with the loader that holds the
      // app's classes.
      bundle.classLoader = PaymentMethodFragmentArgs::class.java.classLoader
      val __loan : Loan?
      if (bundle.containsKey("loan")) {
        if (Parcelable::class.java.isAssignableFrom(Loan::class.java) ||
            Serializable::class.java.isAssignableFrom(Loan::class.java)) {
          // The cast accepts either stored form as long as the object is a Loan; a value of
          // another type throws ClassCastException.
          __loan = bundle.get("loan") as Loan?
        } else {
          throw UnsupportedOperationException(Loan::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__loan == null) {
          throw IllegalArgumentException("Argument \"loan\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"loan\" is missing and does not have an android:defaultValue")
      }
      val __enteredLoanAmount : Int
      if (bundle.containsKey("enteredLoanAmount")) {
        // containsKey only proves the key exists; getInt yields 0 if the stored value is not an
        // int.
        __enteredLoanAmount = bundle.getInt("enteredLoanAmount")
      } else {
        throw IllegalArgumentException("Required argument \"enteredLoanAmount\" is missing and does not have an android:defaultValue")
      }
      return PaymentMethodFragmentArgs(__loan, __enteredLoanAmount)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): PaymentMethodFragmentArgs {
      val __loan : Loan?
      if (savedStateHandle.contains("loan")) {
        if (Parcelable::class.java.isAssignableFrom(Loan::class.java) ||
            Serializable::class.java.isAssignableFrom(Loan::class.java)) {
          __loan = savedStateHandle.get<Loan?>("loan")
        } else {
          throw UnsupportedOperationException(Loan::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__loan == null) {
          throw IllegalArgumentException("Argument \"loan\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"loan\" is missing and does not have an android:defaultValue")
      }
      // Read as Int? because the handle can hold an explicit null, which is rejected below instead
      // of being unboxed.
      val __enteredLoanAmount : Int?
      if (savedStateHandle.contains("enteredLoanAmount")) {
        __enteredLoanAmount = savedStateHandle["enteredLoanAmount"]
        if (__enteredLoanAmount == null) {
          throw IllegalArgumentException("Argument \"enteredLoanAmount\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"enteredLoanAmount\" is missing and does not have an android:defaultValue")
      }
      return PaymentMethodFragmentArgs(__loan, __enteredLoanAmount)
    }
  }
}

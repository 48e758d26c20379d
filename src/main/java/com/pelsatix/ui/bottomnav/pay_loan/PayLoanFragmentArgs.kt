/*
 * Carries an optional selected loan between navigation destinations under the key "selectedLoan".
 * It converts to and from a Bundle or a SavedStateHandle. Each direction checks at runtime whether
 * Loan is Parcelable or Serializable and uses the matching call. A missing key reads back as a
 * null loan. Reading a present key throws when Loan is neither kind.
 */
package com.pelsatix.ui.bottomnav.pay_loan

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.pelsatix.models.Loan
import java.io.Serializable

data class PayLoanFragmentArgs(
  val selectedLoan: Loan? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tested first, so a Loan that is both is stored as Parcelable. If Loan is
    // neither, nothing is stored and fromBundle later yields a null loan.
    if (Parcelable::class.java.isAssignableFrom(Loan::class.java)) {
      result.putParcelable("selectedLoan", this.selectedLoan as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(Loan::class.java)) {
      result.putSerializable("selectedLoan", this.selectedLoan as Serializable?)
    }
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(Loan::class.java)) {
      result.set("selectedLoan", this.selectedLoan as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(Loan::class.java)) {
      result.set("selectedLoan", this.selectedLoan as Serializable?)
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PayLoanFragmentArgs {
      // Set before reading so the bundle can rebuild the Loan class from this app's code.
      bundle.classLoader = PayLoanFragmentArgs::class.java.classLoader
      val __selectedLoan : Loan?
      if (bundle.containsKey("selectedLoan")) {
        if (Parcelable::class.java.isAssignableFrom(Loan::class.java) ||
            Serializable::class.java.isAssignableFrom(Loan::class.java)) {
          __selectedLoan = bundle.get("selectedLoan") as Loan?
        } else {
          throw UnsupportedOperationException(Loan::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __selectedLoan = null
      }
      return PayLoanFragmentArgs(__selectedLoan)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): PayLoanFragmentArgs {
      val __selectedLoan : Loan?
      if (savedStateHandle.contains("selectedLoan")) {
        // Same type check as fromBundle, so a present value of an unsupported type fails the same
        // way from either source.
        if (Parcelable::class.java.isAssignableFrom(Loan::class.java) ||
            Serializable::class.java.isAssignableFrom(Loan::class.java)) {
          __selectedLoan = savedStateHandle.get<Loan?>("selectedLoan")
        } else {
          throw UnsupportedOperationException(Loan::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __selectedLoan = null
      }
      return PayLoanFragmentArgs(__selectedLoan)
    }
  }
}

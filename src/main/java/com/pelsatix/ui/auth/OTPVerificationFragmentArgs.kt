/*
 * Carries the user and phone number passed to the OTP verification screen, and converts them to
 * and from a Bundle or SavedStateHandle. Both writers pick the storage form from the User class:
 * Parcelable if it implements it, otherwise Serializable, and they throw if it implements neither.
 * Both readers require both keys to be present even when their values are null, and throw
 * IllegalArgumentException otherwise. toBundle pairs with fromBundle and toSavedStateHandle with
 * fromSavedStateHandle under the same "user" and "phoneNumber" keys.
 */
package com.pelsatix.ui.auth

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.pelsatix.models.User
import java.io.Serializable

data class OTPVerificationFragmentArgs(
    public val user: User?,
    public val phoneNumber: String?
) : NavArgs {
    public fun toBundle(): Bundle {
        val result = Bundle()
        // The check is on the class, not the value, so a null user is still stored under its key
        // and a User type of the wrong kind fails even for null.
        if (Parcelable::class.java.isAssignableFrom(User::class.java)) {
            result.putParcelable("user", this.user as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(User::class.java)) {
            result.putSerializable("user", this.user as Serializable?)
        } else {
            throw UnsupportedOperationException("${User::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
        }

        // Stored even when null, so the key exists and fromBundle accepts it.
        result.putString("phoneNumber", this.phoneNumber)
        return result
    }

    public fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(User::class.java)) {
            result.set("user", this.user as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(User::class.java)) {
            result.set("user", this.user as Serializable?)
        } else {
            throw UnsupportedOperationException("${User::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
        }

        result.set("phoneNumber", this.phoneNumber)
        return result
    }

    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): OTPVerificationFragmentArgs {
            // Sets the class loader of this class so the stored User can be rebuilt from the
            // bundle.
            bundle.classLoader = OTPVerificationFragmentArgs::class.java.classLoader
            val __user : User?
            if (bundle.containsKey("user")) {
                if (Parcelable::class.java.isAssignableFrom(User::class.java) ||
                        Serializable::class.java.isAssignableFrom(User::class.java)) {
                    // The cast to User? lets a stored null come through as a null user.
                    __user = bundle.get("user") as User?
                } else {
                    throw UnsupportedOperationException("${User::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }

            } else {
                throw IllegalArgumentException("Required argument \"user\" is missing and does not have an android:defaultValue")
            }

            val __phoneNumber : String?
            if (bundle.containsKey("phoneNumber")) {
                // getString returns null for a stored null, which the nullable field allows.
                __phoneNumber = bundle.getString("phoneNumber")
            } else {
                throw IllegalArgumentException("Required argument \"phoneNumber\" is missing and does not have an android:defaultValue")
            }

            return OTPVerificationFragmentArgs(__user, __phoneNumber)
        }

        @JvmStatic
        public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                OTPVerificationFragmentArgs {
            val __user : User?
            if (savedStateHandle.contains("user")) {
                if (Parcelable::class.java.isAssignableFrom(User::class.java) ||
                        Serializable::class.java.isAssignableFrom(User::class.java)) {
                    // The type comes from the declared User? variable; a value of another type
                    // fails at the cast.
                    __user = savedStateHandle["user"]
                } else {
                    throw UnsupportedOperationException("${User::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }

            } else {
                throw IllegalArgumentException("Required argument \"user\" is missing and does not have an android:defaultValue")
            }

            val __phoneNumber : String?
            if (savedStateHandle.contains("phoneNumber")) {
                __phoneNumber = savedStateHandle["phoneNumber"]
            } else {
                throw IllegalArgumentException("Required argument \"phoneNumber\" is missing and does not have an android:defaultValue")
            }

            return OTPVerificationFragmentArgs(__user, __phoneNumber)
        }
    }
}

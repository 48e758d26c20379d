/*
 * Builds a JSON request body that registers a user along with a device whose first lock date is 30
 * days ahead. The init block fills the nested User, attaches a new Device and stamps the date, so
 * the object is complete once constructed. User and Device are inner classes, so they can only be
 * created through an enclosing request.
 */
package com.pelsatix.models

import android.util.Log
import com.google.gson.annotations.SerializedName
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class NuovoRegisterUserRequest(uuid: String, firstName: String, lastName: String, email: String?, phone: String) {
    @SerializedName("user")
    lateinit var user: User
    inner class User{

        @SerializedName("uuid")
        var uuid: String? = null

        @SerializedName("meta_data")
        var metadata: HashMap<String, String>? = null

        @SerializedName("first_name")
        var firstName: String = ""

        @SerializedName("last_name")
        var lastName: String = ""

        @SerializedName("phone")
        var phone: String = ""

        @SerializedName("email")
        var email: String? = ""

        @SerializedName("device")
        var device: Device? = null

    }

    inner class Device{
        @SerializedName("type")
        var type: String = "AndroidDevice"

        @SerializedName("first_lock_date")
        var firstLockDate: String? = null

        override fun toString(): String {
            return "Device: " + "type: " + type + " \n firstLockDate: " + firstLockDate
        }
    }


    init {
        user = User()
        user.uuid = uuid
        // The metadata map starts empty, so it serializes as {} instead of being left out as null.
        user.metadata = HashMap()
        user.firstName = firstName
        user.lastName = lastName
        user.email = email
        user.phone = phone
        user.device = Device()

        //Set first lock date to 30 days from now
        val formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
        // Formatted with a zero-padded two-digit day and month and a four-digit year, separated by
        // slashes.
        val firstLockDate = LocalDateTime.now().plusDays(30).format(formatter)

        user.device!!.firstLockDate = firstLockDate
        Log.d("jordan", "User: $user")
        Log.d("jordan", "User device: " + user.device.toString())
    }
}

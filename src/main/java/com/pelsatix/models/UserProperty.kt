package com.pelsatix.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The user a loan belongs to, as the loan carries it.
 */
class UserProperty() : Parcelable {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("first_name")
    var firstName: String? = null

    @SerializedName("phone_number")
    var phoneNumber: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(firstName)
        parcel.writeString(phoneNumber)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserProperty> {
            override fun createFromParcel(parcel: Parcel) = UserProperty().apply {
                id = parcel.readInt()
                firstName = parcel.readString()
                phoneNumber = parcel.readString()
            }

            override fun newArray(size: Int): Array<UserProperty?> = arrayOfNulls(size)
        }
    }
}

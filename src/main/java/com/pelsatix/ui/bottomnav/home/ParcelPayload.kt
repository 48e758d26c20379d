/*
 * Parcelable holder for a name, email, phone and amount passed between Android components.
 * writeToParcel and the Parcel constructor must keep the same order, three strings then one int,
 * or fields would be read into the wrong properties.
 */
package com.pelsatix.ui.bottomnav.home

import android.os.Parcel
import android.os.Parcelable

class ParcelPayload() : Parcelable {

    @JvmField
    var name: String? = null
  var email: String? = null
  var phone: String? = null
  var amount = 0

  constructor(parcel: Parcel) : this() {
    name = parcel.readString()
    email = parcel.readString()
    phone = parcel.readString()
    amount = parcel.readInt()
  }
  constructor(name: String?, email: String?, phone: String?, amount: Int) : this() {
    this.name = name
    this.email = email
    this.phone = phone
    this.amount = amount
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(name)
    parcel.writeString(email)
    parcel.writeString(phone)
    parcel.writeInt(amount)
  }

  override fun describeContents(): Int = 0

  /**
   * Named CREATOR so the outer class gets the static CREATOR field that Android looks up when
   * unparcelling.
   */
  companion object CREATOR : Parcelable.Creator<ParcelPayload> {
    override fun createFromParcel(parcel: Parcel): ParcelPayload = ParcelPayload(parcel)
    override fun newArray(size: Int): Array<ParcelPayload?> = arrayOfNulls(size)
  }
}

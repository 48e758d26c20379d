/*
 * Parcelable holder for one message summary, so it can pass through a Bundle or an Intent. The
 * Parcel constructor reads the fields in the exact order writeToParcel writes them. The Boolean
 * travels as an Int, with 1 for true and 0 for false.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models

import android.os.Parcel
import android.os.Parcelable

class NUMessageModel (
    val messageHashCode: Int,
    val generatedId: String?,
    val senderName: String?,
    val content: String?,
    val unreadCount: Int,
    val showPayButton: Boolean,
    val payButtonText: String?
) : Parcelable {

    /**
     * Reads must follow the write order; swapping two reads of the same type would mix up values
     * silently, for example senderName with content. showPayButton is true only for exactly 1.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt() == 1,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(messageHashCode)
        parcel.writeString(generatedId)
        parcel.writeString(senderName)
        parcel.writeString(content)
        parcel.writeInt(unreadCount)
        parcel.writeInt(if (showPayButton) 1 else 0)
        parcel.writeString(payButtonText)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NUMessageModel> = object : Parcelable.Creator<NUMessageModel> {
            override fun createFromParcel(parcel: Parcel): NUMessageModel {
                return NUMessageModel(parcel)
            }

            override fun newArray(size: Int): Array<NUMessageModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}

/*
 * Holds a loan quote's figures, all as strings, which Gson fills from the JSON keys and which
 * Android components pass to each other as a Parcelable. writeToParcel and the nested Creator's
 * createFromParcel must handle the nine fields in the same order.
 */
package com.pelsatix.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LoanCalculateResponse(
    @SerializedName("amount_to_receive")
    val amountToReceive: String = "",
    @SerializedName("applied_promo")
    val appliedPromo: String?,
    @SerializedName("interest")
    val interest: String = "",
    @SerializedName("processing_fee")
    val processingFee: String = "",
    @SerializedName("requested_amount")
    val requestedAmount: String = "",
    @SerializedName("risk_management_fee")
    val riskManagementFee: String = "",
    @SerializedName("service_fee")
    val serviceFee: String = "",
    @SerializedName("total_amount_due")
    val totalAmountDue: String = "",
    @SerializedName("transaction_fee")
    val transactionFee: String = ""
) : Parcelable {

    /**
     * Writes the nine fields in constructor order, and createFromParcel reads them back by
     * position, so any field added, removed or reordered here must change there too.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(amountToReceive)
        parcel.writeString(appliedPromo)
        parcel.writeString(interest)
        parcel.writeString(processingFee)
        parcel.writeString(requestedAmount)
        parcel.writeString(riskManagementFee)
        parcel.writeString(serviceFee)
        parcel.writeString(totalAmountDue)
        parcel.writeString(transactionFee)
    }

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<LoanCalculateResponse> {
        override fun createFromParcel(parcel: Parcel): LoanCalculateResponse {
            // Only the second value, appliedPromo, may come back null; the other eight are
            // asserted non-null with !!, which throws NullPointerException if a null string is
            // read.
            return LoanCalculateResponse(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<LoanCalculateResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoanCalculateResponse> = Creator()
    }
}

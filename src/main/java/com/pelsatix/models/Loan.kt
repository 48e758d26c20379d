/*
 * Models a loan as Gson reads it from snake_case JSON keys and lets it pass between Android
 * components as a Parcelable. writeToParcel writes fields in a fixed order ending with the nested
 * user, and createFromParcel reads them back in that same order, so both must change together.
 */
package com.pelsatix.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Loan(
        @SerializedName("amount_paid") val amountPaid: Int = 0,
        @SerializedName("amount_requested") val amountRequested: Int = 0,
        @SerializedName("beyonic_trx_id") val beyonicTrxId: String? = "",
        @SerializedName("created_at") val createdAt: String = "",
        @SerializedName("date_for_payment") val dateForPayment: String = "",
        @SerializedName("id") val id: Int = 0,
        @SerializedName("interest") val interest: String = "",
        @SerializedName("loan_name") val loanName: String = "",
        @SerializedName("processing_fee") val processingFee: Int = 0,
        @SerializedName("returned_completely") val returnedCompletely: Boolean = false,
        @SerializedName("sanction_time") val sanctionTime: String? = "",
        @SerializedName("status") val status: String = "",
        @SerializedName("total_to_be_paid") val totalToBePaid: Int = 0,
        @SerializedName("transaction_fee") val transactionFee: Int = 0,
        @SerializedName("updated_at") val updatedAt: String = "",
        @SerializedName("user") val user: UserProperty = UserProperty()
): Parcelable {
    /**
     * Outstanding balance, computed on each read: totalToBePaid 1200 with amountPaid 500 gives
     * 700; it goes negative if more than the total was paid.
     */
    val toPay: Int
    get() {
        return totalToBePaid - amountPaid
    }

    /**
     * This order is the parcel layout, and createFromParcel reads by position, so adding or
     * reordering a field needs the same change there.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(amountPaid)
        out.writeInt(amountRequested)
        out.writeString(beyonicTrxId)
        out.writeString(createdAt)
        out.writeString(dateForPayment)
        out.writeInt(id)
        out.writeString(interest)
        out.writeString(loanName)
        out.writeInt(processingFee)
        // Stored as 1 or 0; the reader turns any nonzero int back into true.
        out.writeInt(if (returnedCompletely) 1 else 0)
        out.writeString(sanctionTime)
        out.writeString(status)
        out.writeInt(totalToBePaid)
        out.writeInt(transactionFee)
        out.writeString(updatedAt)
        // The user's own fields follow in the same parcel and are read back by
        // UserProperty.CREATOR.
        user.writeToParcel(out, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Loan> {
        /**
         * Reads in writeToParcel's order; each !! throws if a non-null string field arrives as
         * null, while beyonicTrxId and sanctionTime accept null.
         */
        override fun createFromParcel(parcel: Parcel): Loan {
            return Loan(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    UserProperty.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Loan?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR = Creator()
    }

}

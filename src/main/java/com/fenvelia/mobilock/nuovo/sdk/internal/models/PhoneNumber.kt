/*
 * Room entity for the phone_numbers table, where each row holds a number and a whitelist flag. Its
 * companion helpers each fetch the SDK database by casting Nuovo.instance() to NuovoInternal, then
 * call the phone number DAO. Only android.database.SQLException is caught and printed. When that
 * happens, the lookups return null, or a list with whatever was collected before the failure. Any
 * other exception, including a cast failure or a null database, propagates to the caller. Builder
 * fills one fresh instance.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import android.database.SQLException
import java.util.ArrayList

@Entity(tableName = "phone_numbers")
class PhoneNumber {

    @Transient
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = Columns.ID)
    var mId: Long = 0

    @ColumnInfo(name = Columns.NUMBER)
    var mNumber: String? = null

    /**
     * The default of "1" applies to rows inserted by SQL without this column. Objects built in
     * Kotlin start as true.
     */
    @ColumnInfo(name = Columns.WHITE_LISTED, defaultValue = "1")
    var mWhiteListed = true


    var id: Long
        get() = mId
        set(id) {
            mId = id
        }

    var number: String?
        get() = mNumber
        set(number) {
            mNumber = number
        }

    var isWhiteListed: Boolean
        get() = mWhiteListed
        set(whiteListed) {
            mWhiteListed = whiteListed
        }

    companion object {
        fun save(phoneNumber: PhoneNumber) {
            try {
                val database = (Nuovo.instance() as NuovoInternal).database()
                database!!.getPhoneNumberDao().insert(phoneNumber)
            } catch (e: SQLException) {
                e.printStackTrace()
            }
        }

        /**
         * Returns null when an SQLException is caught. Otherwise it returns whatever the DAO gives
         * for that number.
         */
        fun getByNumber(number: String?): PhoneNumber? {
            try {
                val database = (Nuovo.instance() as NuovoInternal).database()
                return database!!.getPhoneNumberDao().getByNumber(number)
            } catch (e: SQLException) {
                e.printStackTrace()
            }
            return null
        }

        fun delete(number: String) {
            try {
                val database = (Nuovo.instance() as NuovoInternal).database()
                database!!.getPhoneNumberDao().deleteByNumber(number)
            } catch (e: SQLException) {
                e.printStackTrace()
            }
        }

        fun deleteAll() {
            try {
                val database = (Nuovo.instance() as NuovoInternal).database()
                database!!.getPhoneNumberDao().deleteAll()
            } catch (e: SQLException) {
                e.printStackTrace()
            }
        }

        fun getAll(): MutableList<PhoneNumber>? {
            try {
                val database = (Nuovo.instance() as NuovoInternal).database()
                return database!!.getPhoneNumberDao().getAll()
            } catch (e: SQLException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * A row with a null number fails the !! below with a NullPointerException. The
         * SQLException catch does not handle it, so it reaches the caller.
         */
        fun allAsStringList(): MutableList<String> {
            val numbersList: MutableList<String> = ArrayList()
            try {
                val database = (Nuovo.instance() as NuovoInternal).database()
                val phoneNumbers = database!!.getPhoneNumberDao().getAll()
                for (phoneNumber in phoneNumbers) {
                    numbersList.add(phoneNumber.number!!)
                }
            } catch (e: SQLException) {
                e.printStackTrace()
            }
            return numbersList
        }

    }

    /**
     * build() returns the same instance every time. Calling a setter after build() therefore
     * changes the object already returned.
     */
    class Builder {
        private var mPhoneNumber = PhoneNumber()

        fun setNumber(number: String): Builder {
            mPhoneNumber.number = number
            return this
        }

        fun setWhiteListed(whiteListed: Boolean): Builder {
            mPhoneNumber.isWhiteListed = whiteListed
            return this
        }

        fun build(): PhoneNumber {
            return mPhoneNumber
        }
    }

    interface Columns {
        companion object {
            const val ID: String = "id"
            const val NUMBER: String = "number"
            const val WHITE_LISTED: String = "white_listed"
        }
    }
}

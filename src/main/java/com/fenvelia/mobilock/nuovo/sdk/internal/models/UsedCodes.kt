package com.fenvelia.mobilock.nuovo.sdk.internal.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo

import annotations.Inject

@Entity(tableName = "used_codes")
internal class UsedCodes {

    @Inject
    @JvmField
    @ColumnInfo(name = Columns.ID)
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    @Inject
    @JvmField
    @ColumnInfo(name = Columns.CODE)
    var mCode: String? = null

    interface Columns {
        companion object {
            const val ID = "id"
            const val CODE = "code"
        }
    }

    companion object {
        /**
         * Matches the exact code value through the DAO. Any exception, including a null database
         * failing the !! assertion, makes this report false.
         */
        fun isCodeUsed(mNo: String?): Boolean {
            var isUsed: Boolean
            try {
                val ntDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                isUsed = ntDatabase.getUsedCodesDao().getByCode(mNo) != null
            } catch (ignored: Exception) {
                isUsed = false
            }
            Bamboo.warnWithUser("isUsed code %s used - %s", mNo, isUsed)
            return isUsed
        }

        /**
         * Inserts a fresh row on each call, so saving the same code twice stores two rows.
         * Failures are dropped silently and the caller is not told.
         */
        fun save(mCode: String?) {
            try {
                val usedCodes = UsedCodes()
                usedCodes.mCode = mCode
                val ntDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                ntDatabase.getUsedCodesDao().insert(usedCodes)
            } catch (ignored: Exception) {
            }
        }
    }
}

/*
 * Keeps one lock schedule in a Room table and maps it to JSON through Gson names. save gives the
 * incoming schedule the id of the row the DAO's getFirst returns before inserting it, and records
 * in SecurePrefs when a lock date is first applied. clear resets that pref and deletes every row.
 * generate builds or updates a schedule from first and next lock dates in milliseconds, where -1
 * means no date.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models

import android.text.TextUtils
import androidx.annotation.Nullable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import io.reactivex.Single
import java.util.Calendar
import java.util.concurrent.Callable

@Entity(tableName = "lock_schedule")
class LockSchedule {

    companion object {

        const val AUTO_GEN_NAME = "AUTO_GEN_SCHEDULE"

        const val ID = "id"

        const val NAME = "name"

        const val LOCK_TIME = "lock_time"

        const val LOCK_EVEN_ONLINE = "lock_even_online"

        const val LOCK_ONLY_OFFLINE = "lock_only_offline"

        const val UNLOCK_AFTER = "unlock_after"

        const val START_SCHEDULE = "start_schedule"

        const val END_SCHEDULE = "end_schedule"

        const val LOCK_DATE = "lock_date"

        const val LOCK_ON_LAST_DAY_OF_MONTH = "lock_on_last_day_of_month"

        const val LOCK_DATES = "lock_dates"

        const val FIRST_LOCK_DATE_IN_MILLIS = "first_lock_date_in_millis"

        const val NEXT_LOCK_DATE_IN_MILLIS = "next_lock_date_in_millis"

        /**
         * Runs on the calling thread and turns any exception into a log line, so the caller is
         * never told that a write failed.
         */
        @Synchronized
        internal fun save(lockSchedule: LockSchedule) {
            try {
                val lockScheduleFromDb = (Nuovo.instance() as NuovoInternal).database()!!.getLockScheduleDao().getFirst()
                if (lockScheduleFromDb != null) {
                    // Reuse the id of the schedule already stored
                    lockSchedule.mId = lockScheduleFromDb.mId
                }

                // Record the time a lock date was first applied
                if (SecurePrefs.getLong("key_als_applied_time", -1L) == -1L) {
                    // The timestamp is written only while the pref still holds -1, so later saves
                    // keep the first value until clear resets it. It also needs a single lock date
                    // or a non-empty date list, because getLockDates returns null for an empty
                    // list.
                    if (lockSchedule.getLockDate() != -1 || !lockSchedule.getLockDates().isNullOrEmpty()) {
                        SecurePrefs.putValue("key_als_applied_time", System.currentTimeMillis())
                    }
                }

                (Nuovo.instance() as NuovoInternal).database()!!.getLockScheduleDao().insert(lockSchedule)
            } catch (e: Exception) {
                Bamboo.log("Exception while storing the LockSchedule")
            }
        }

        /**
         * NuovoOptional carries a missing row because a RxJava 2 Single cannot emit null. The lock
         * covers only building the Single; the query itself runs on subscription, on the
         * subscriber's scheduler.
         */
        @Nullable
        @Synchronized
        fun load(): Single<NuovoOptional<LockSchedule>> {
            return Single.fromCallable(Callable {
                val obj = (Nuovo.instance() as NuovoInternal).database()!!.getLockScheduleDao().getFirst()
                NuovoOptional(obj)
            })
        }

        /**
         * Queries at once on the calling thread and returns null both when no row exists and when
         * the query throws, so callers cannot tell the two apart.
         */
        @Nullable
        @Synchronized
        fun loadOnSameThread(): LockSchedule? {
            try {
                val lockSchedule = (Nuovo.instance() as NuovoInternal).database()!!.getLockScheduleDao().getFirst()
                return lockSchedule
            } catch (e: Exception) {
                Bamboo.log("Exception while loadOnSameThread the LockSchedule")
            }
            return null
        }

        /**
         * Resets the pref before deleting rows, so the next save that carries a lock date records
         * a fresh applied time.
         */
        fun clear() {
            try {
                SecurePrefs.putValue("key_als_applied_time", -1)
                (Nuovo.instance() as NuovoInternal).database()!!.getLockScheduleDao().deleteAll()
            } catch (e: Exception) {
                Bamboo.log("Exception while deleting the LockSchedule")
            }
        }

        /**
         * Returns null when both dates are -1 or on any exception. Otherwise it writes the two raw
         * millisecond values into the given schedule, or into a new one named AUTO_GEN_NAME with
         * mUnlockAfter -1.
         */
        fun generate(schedule: LockSchedule?, mFirstLockDateInMillis: Long, mNextLockDateInMillis: Long): LockSchedule? {
            var nextLockDateUIText = ""
            try {
                val firstLockDateUIText: String
                if (mFirstLockDateInMillis != -1L) {
                    val firstLockDateCalender = Calendar.getInstance()
                    firstLockDateCalender.timeInMillis = mFirstLockDateInMillis
                    // Hour, minute and second are zeroed but milliseconds are not; this value
                    // feeds only the log text, and the stored millis stay the unchanged inputs.
                    firstLockDateCalender.set(Calendar.HOUR_OF_DAY, 0)
                    firstLockDateCalender.set(Calendar.MINUTE, 0)
                    firstLockDateCalender.set(Calendar.SECOND, 0)

                    val currentDate = Calendar.getInstance()
                    currentDate.timeInMillis = System.currentTimeMillis()

                    val currentDateOfMonth = currentDate.get(Calendar.DATE)
                    val nextDateOfMonth = firstLockDateCalender.get(Calendar.DATE)

                    val currentMonthOfYear = currentDate.get(Calendar.MONTH)
                    val nextMonthOfYear = firstLockDateCalender.get(Calendar.MONTH)

                    // Calendar.MONTH counts from 0, so the +1 gives the calendar month: 5 March in
                    // the default time zone becomes 5/3.
                    firstLockDateUIText = "" + firstLockDateCalender.get(Calendar.DATE) + "/" + (firstLockDateCalender.get(Calendar.MONTH) + 1)
                } else {
                    firstLockDateUIText = ""
                }

                if (mNextLockDateInMillis != -1L) {
                    val nextLockTimeCalender = Calendar.getInstance()
                    nextLockTimeCalender.timeInMillis = mNextLockDateInMillis
                    nextLockTimeCalender.set(Calendar.HOUR_OF_DAY, 0)
                    nextLockTimeCalender.set(Calendar.MINUTE, 0)
                    nextLockTimeCalender.set(Calendar.SECOND, 0)

                    val currentDate = Calendar.getInstance()
                    currentDate.timeInMillis = System.currentTimeMillis()

                    val currentDateOfMonth = currentDate.get(Calendar.DATE)
                    val nextDateOfMonth = nextLockTimeCalender.get(Calendar.DATE)

                    val currentMonthOfYear = currentDate.get(Calendar.MONTH)
                    val nextMonthOfYear = nextLockTimeCalender.get(Calendar.MONTH)

                    // Uses the same day/month format as the first date and stays empty when the
                    // next date is -1.
                    nextLockDateUIText = "" + nextLockTimeCalender.get(Calendar.DATE) + "/" + (nextLockTimeCalender.get(Calendar.MONTH) + 1)
                }

                Bamboo.log("FNL: First Lock Date is %s, Next Lock Date %s", firstLockDateUIText, nextLockDateUIText)

                // Either date alone is enough to produce a schedule, and the other one keeps -1.
                if (mFirstLockDateInMillis != -1L || mNextLockDateInMillis != -1L) {
                    val lockSchedule = schedule ?: LockSchedule().apply {
                        this.mName = AUTO_GEN_NAME
                        this.mUnlockAfter = -1
                    }
                    lockSchedule.mFirstLockDateInMillis = mFirstLockDateInMillis
                    lockSchedule.mNextLockDateInMillis = mNextLockDateInMillis
                    return lockSchedule
                }
            } catch (e: Exception) {
                Bamboo.log("Exception in generating Auto-Gen Schedule %s", e)
            }
            return null
        }

    }

    /**
     * The value 0 lets Room assign a new id on insert; save overwrites it with the stored row's id
     * when a row exists.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = ID)
    @JvmField
    var mId = 0L

    @ColumnInfo(name = LOCK_EVEN_ONLINE)
    @SerializedName(value = LOCK_EVEN_ONLINE)
    @JvmField
    var mLockEvenOnline = false

    @ColumnInfo(name = LOCK_ONLY_OFFLINE)
    @SerializedName(value = LOCK_ONLY_OFFLINE)
    @JvmField
    var mLockOnlyOffline = false

    @ColumnInfo(name = NAME)
    @SerializedName(value = NAME)
    @JvmField
    var mName: String? = null

    /**
     * The JSON key is time, while the column is lock_time.
     */
    @ColumnInfo(name = LOCK_TIME)
    @SerializedName(value = "time")
    @JvmField
    var mLockTime: String? = null

    /**
     * Defaults to 0 here; generate sets -1 on the schedules it creates.
     */
    @ColumnInfo(name = UNLOCK_AFTER)
    @SerializedName(value = "unlock_after")
    @JvmField
    var mUnlockAfter = 0

    /**
     * -1 marks an unset start; mEndSchedule, mLockDate and both millisecond fields use the same
     * sentinel.
     */
    @ColumnInfo(name = START_SCHEDULE)
    @SerializedName(value = START_SCHEDULE)
    @JvmField
    var mStartSchedule = -1L

    @ColumnInfo(name = END_SCHEDULE)
    @SerializedName(value = END_SCHEDULE)
    @JvmField
    var mEndSchedule = -1L

    @ColumnInfo(name = LOCK_DATE)
    @SerializedName(value = LOCK_DATE)
    @JvmField
    var mLockDate = -1

    /**
     * Gson reads lock_at_last_date_month, which differs from the column name.
     */
    @ColumnInfo(name = LOCK_ON_LAST_DAY_OF_MONTH)
    @SerializedName(value = "lock_at_last_date_month")
    @JvmField
    var mLockOnLastDayOfMonth = false

    /**
     * The Gson names first_lock_date and next_lock_date differ from the column names; generate
     * writes both fields.
     */
    @ColumnInfo(name = FIRST_LOCK_DATE_IN_MILLIS)
    @SerializedName(value = "first_lock_date")
    @JvmField
    var mFirstLockDateInMillis = -1L

    @ColumnInfo(name = NEXT_LOCK_DATE_IN_MILLIS)
    @SerializedName(value = "next_lock_date")
    @JvmField
    var mNextLockDateInMillis = -1L

    /**
     * Starts as an empty list, which getLockDates reports as null.
     */
    @SerializedName(value = "lock_dates")
    @ColumnInfo(name = LOCK_DATES)
    @JvmField
    var mLockDates: List<String>? = ArrayList()

    fun firstLockDateInMillis(): Long {
        return mFirstLockDateInMillis
    }

    fun getEndSchedule(): Long {
        return mEndSchedule
    }

    fun getLockDate(): Int {
        return mLockDate
    }

    // An empty list is reported as null
    fun getLockDates(): List<String>? {
        return if (null != mLockDates && mLockDates!!.isNotEmpty()) mLockDates else null
    }

    fun getLockTime(): String? {
        return mLockTime
    }

    fun getName(): String? {
        return mName
    }

    fun getStartSchedule(): Long {
        return mStartSchedule
    }

    fun getUnlockAfter(): Int {
        return mUnlockAfter
    }

    fun isAutoGenerated(): Boolean {
        return TextUtils.equals(mName, AUTO_GEN_NAME)
    }

    fun isLockEvenOnline(): Boolean {
        return mLockEvenOnline
    }

    fun isLockOnLastDayOfMonth(): Boolean {
        return mLockOnLastDayOfMonth
    }

    fun isLockOnlyOffline(): Boolean {
        return mLockOnlyOffline
    }

    fun nextLockDateInMillis(): Long {
        return mNextLockDateInMillis
    }

}

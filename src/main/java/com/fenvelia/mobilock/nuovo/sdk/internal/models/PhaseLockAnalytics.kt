package com.fenvelia.mobilock.nuovo.sdk.internal.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.db.NUDatabase
import android.database.SQLException
import java.util.Calendar

@Entity(tableName = "phase_lock_analytics")
class PhaseLockAnalytics(phaseUniqueId: String?, dateTime: Long, status: Int) {
    enum class Status {
        SCHEDULED,
        STARTED,
        INTERRUPTED,
        COMPLETED
    }

    /**
     * Stays 0 until Room assigns a key on insert. delete matches rows by this value, so an
     * instance built with the constructor and never read back still holds 0.
     */
    @ColumnInfo(name = ID)
    @PrimaryKey(autoGenerate = true)
    var mId: Long = 0

    @ColumnInfo(name = PHASE_UNIQUE_ID)
    var mPhaseUniqueId: String? = null


    /**
     * Epoch milliseconds: deleteAnalyticsOfBeforeGivenDays sets it as Calendar.timeInMillis to
     * compare against the age cutoff.
     */
    @ColumnInfo(name = DATE_TIME)
    var mDateTime: Long = 0

    //PhaseLockAnalytics.Status
    @ColumnInfo(name = STATUS, defaultValue = "0")
    var mStatus = 0

    fun getUniqueId(): String? {
        return mPhaseUniqueId
    }

    fun getPhaseLockAnalyticsDateTime(): Long {
        return mDateTime
    }

    fun setDateTime(dateTime: Long) {
        mDateTime = dateTime
    }

    fun getPhaseLockAnalyticsStatus(): Int {
        return mStatus
    }

    fun setStatus(status: Int) {
        mStatus = status
    }

    init {
        mPhaseUniqueId = phaseUniqueId
        mDateTime = dateTime
        mStatus = status
    }

    companion object {
        //COLUMNS
        const val ID = "id"

        const val PHASE_UNIQUE_ID = "phase_unique_id"

        const val DATE_TIME = "date_time"

        const val STATUS = "status"

        @Synchronized
        fun save(phaseLockAnalytics: PhaseLockAnalytics?) {
            if (phaseLockAnalytics != null) {
                try {
                    // The !! turns a missing database into a NullPointerException, which the catch
                    // below absorbs like any other failure.
                    val database: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                    database.getPhaseLockAnalyticsDao().insert(phaseLockAnalytics)
                } catch (e: Exception) {
                    Bamboo.logError("Exception while storing the PhaseLockAnalytics")
                }
            }
        }

        @Synchronized
        fun getItemByIdOnSameThread(uniqueId: String?): PhaseLockAnalytics? {
            return if (uniqueId != null) {
                try {
                    val database: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                    database.getPhaseLockAnalyticsDao().findByUniqueId(uniqueId)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else null
        }

        @Synchronized
        fun getLastItemByIdOnSameThread(uniqueId: String?): PhaseLockAnalytics? {
            return if (uniqueId != null) {
                try {
                    val database: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                    // Passes the id column name along with the phase id, so the DAO query decides
                    // which row counts as last. Returns null for a null id or any failure.
                    database.getPhaseLockAnalyticsDao().findLatestByUniqueId(uniqueId, ID)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else null
        }

        @Synchronized
        fun getLastItemFromTable(): PhaseLockAnalytics? {
            return try {
                val database: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                database.getPhaseLockAnalyticsDao().findLatest(ID)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        fun clear() {
            try {
                val database: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                database.getPhaseLockAnalyticsDao().deleteAll()
            } catch (e: Exception) {
                Bamboo.logError("Exception while deleting the PhaseLockAnalytics")
            }
        }

        fun getAll(): MutableList<PhaseLockAnalytics?>? {
            var list: MutableList<PhaseLockAnalytics?>? = ArrayList()
            try {
                val database: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                // Only android.database.SQLException is caught here, so any other exception,
                // including the one from !! on a missing database, reaches the caller. If the
                // query throws, the empty ArrayList created above is returned.
                list = database.getPhaseLockAnalyticsDao().getAll()
            } catch (e: SQLException) {
                e.printStackTrace()
            }
            return list
        }

        fun delete(phaseLockAnalytics: PhaseLockAnalytics?) {
            if (phaseLockAnalytics != null) {
                try {
                    val database: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                    database.getPhaseLockAnalyticsDao().deleteById(phaseLockAnalytics.mId)
                } catch (e: Exception) {
                    Bamboo.logError("Exception while deleting the PhaseLockAnalytics")
                }
            }
        }

        /**
         * Deletes every row whose dateTime lies more than the given number of days before now.
         * Example: with 7 and now at noon on the 10th, the cutoff is noon on the 3rd, so a row at
         * 11:00 on the 3rd is deleted and one at 13:00 is kept. With 0, every row older than now
         * goes; a negative count moves the cutoff into the future.
         */
        fun deleteAnalyticsOfBeforeGivenDays(deletePhaseAnalyticsOfBeforeDays: Int) {
            try {
                val allAnalyticsByDate: List<PhaseLockAnalytics?>? = getAll()
                if (allAnalyticsByDate != null) {
                    for (analytics in allAnalyticsByDate) {
                        if (analytics != null) {
                            // The cutoff is rebuilt from the current time for each row, so it
                            // moves slightly forward as the loop runs.
                            val lifeOfPhaseCalendar = Calendar.getInstance()
                            lifeOfPhaseCalendar.add(Calendar.DATE, -deletePhaseAnalyticsOfBeforeDays)
                            val savedPhaseCalendar = Calendar.getInstance()
                            savedPhaseCalendar.timeInMillis = analytics.getPhaseLockAnalyticsDateTime()
                            if (savedPhaseCalendar.before(lifeOfPhaseCalendar)) {
                                delete(analytics)
                            }
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                // This also catches the non-SQL exceptions that getAll passes on, so they end here
                // as a log line.
                Bamboo.logError("Exception while deleting the PrMessageAnalytics")
            }
        }
    }
}

/*
 * Logs lock schedule events as Room rows, each holding a schedule's unique id, a name, a time and
 * an integer status. The companion wraps DAO calls: save inserts a row, lookups return the row the
 * DAO finds by schedule id or by id and status, and clear deletes every row. save and the direct
 * lookups catch exceptions, and the RxJava lookups report failures through the stream.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models

import androidx.annotation.Nullable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import io.reactivex.Single
import io.reactivex.Observable
import java.util.concurrent.Callable

@Entity(tableName = "lock_schedule_analytics")
class LockScheduleAnalytics(mScheduleId: String?, mName: String?, mDateTime: Long, mStatus: Int) {

    companion object {

        const val ID = "id"

        const val SCHEDULE_ID = "schedule_unique_id"

        const val NAME = "name"

        const val DATE_TIME = "date_time"

        const val STATUS = "status"

        /**
         * Inserts on the calling thread, and any exception ends in a log line.
         */
        @Synchronized
        fun save(analytics: LockScheduleAnalytics?) {
            try {
                (Nuovo.instance() as NuovoInternal).database()!!.getLockScheduleAnalyticsDao().insert(analytics)
            } catch (e: Exception) {
                Bamboo.log("Exception while storing the LockSchedule analytics")
            }
        }

        /**
         * The DAO query runs on each subscription. NuovoOptional carries a missing row because
         * RxJava 2 streams cannot emit null.
         */
        @Nullable
        @Synchronized
        fun getLastItemById(id: String): Observable<NuovoOptional<LockScheduleAnalytics>> {
            return Observable.fromCallable(Callable {
                val lo = (Nuovo.instance() as NuovoInternal).database()!!.getLockScheduleAnalyticsDao().getLatestByScheduleId(id)
                NuovoOptional(lo)
            })
        }

        /**
         * Runs the same query as getLastItemById, but as a Single that emits one NuovoOptional.
         */
        @Nullable
        @Synchronized
        fun getLastItemByIdAsSingle(id: String): Single<NuovoOptional<LockScheduleAnalytics>> {
            return Single.fromCallable(Callable {
                val lo = (Nuovo.instance() as NuovoInternal).database()!!.getLockScheduleAnalyticsDao().getLatestByScheduleId(id)
                NuovoOptional(lo)
            })
        }

        @Nullable
        @Synchronized
        fun getByUniqueIdAndStatus(id: String, status: Int): Observable<NuovoOptional<LockScheduleAnalytics>> {
            return Observable.fromCallable(Callable {
                val lo = (Nuovo.instance() as NuovoInternal).database()!!.getLockScheduleAnalyticsDao().getByScheduleIdAndStatus(id, status)
                NuovoOptional(lo)
            })
        }

        /**
         * Runs on the calling thread; null means either no row or a failed query.
         */
        @Nullable
        @Synchronized
        fun getLastItemByIdOnSameThread(id: String): LockScheduleAnalytics? {
            try {
                return (Nuovo.instance() as NuovoInternal).database()!!.getLockScheduleAnalyticsDao().getLatestByScheduleId(id)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Loads every row and keeps the last one in getAll's order, so the cost grows with the
         * table. Returns null on an empty table or an exception.
         */
        @Synchronized
        fun getLastItemFromTable(): LockScheduleAnalytics? {
            try {
                return (Nuovo.instance() as NuovoInternal).database()!!.getLockScheduleAnalyticsDao().getAll().lastOrNull()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        fun clear() {
            try {
                (Nuovo.instance() as NuovoInternal).database()!!.getLockScheduleAnalyticsDao().deleteAll()
            } catch (e: Exception) {
                Bamboo.log("Exception while deleting the LockSchedule analytics")
            }
        }
    }

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = ID)
    @JvmField
    var mId = 0L

    @ColumnInfo(name = SCHEDULE_ID)
    @JvmField
    var mScheduleId: String? = mScheduleId

    @ColumnInfo(name = NAME)
    @JvmField
    var mName: String? = mName

    /**
     * The column default of 0 applies only when an SQL insert omits this column; objects built
     * here carry the constructor value.
     */
    @ColumnInfo(name = DATE_TIME, defaultValue = "0")
    @JvmField
    var mDateTime: Long = mDateTime

    @ColumnInfo(name = STATUS, defaultValue = "0")
    @JvmField
    var mStatus: Int = mStatus

    fun getDateTime(): Long {
        return mDateTime
    }

    fun getName(): String? {
        return mName
    }

    fun getStatus(): Int {
        return mStatus
    }

    fun getUniqueId(): String? {
        return mScheduleId
    }

    /**
     * Changes only this object; storing the change needs another save.
     */
    fun setDateTime(mDateTime: Long) {
        this.mDateTime = mDateTime
    }

    fun setStatus(mStatus: Int) {
        this.mStatus = mStatus
    }

    enum class Status {
        SCHEDULED,
        STARTED,
        INTERRUPTED,
        COMPLETED
    }
}

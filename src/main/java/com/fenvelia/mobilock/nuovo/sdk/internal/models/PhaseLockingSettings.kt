/*
 * Holds the phase locking schedule, parsed from JSON with Gson and kept in Room. save copies the
 * key of the stored row into the new object before inserting, so the insert carries that key
 * instead of a newly generated one. getSettingsOnCallingThread reads the settings synchronously,
 * and load defers the same read into an RxJava Observable. The apps list and wallpaper come only
 * from JSON and are not stored.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.db.NUDatabase
import rx.Observable

@Entity(tableName = "phase_lock_settings")
class PhaseLockingSettings {

    /**
     * Both defaults are -1, so a JSON payload without this key leaves -1, since Gson uses the
     * no-argument constructor.
     */
    @ColumnInfo(name = PHASE_LOCK_TYPE, defaultValue = "-1")
    @JvmField
    @SerializedName("lock_schedule_type")
    var mPhaseLockType: Int = -1

    @ColumnInfo(name = PHASE_LOCK_MODE, defaultValue = "-1")
    @JvmField
    @SerializedName("lock_schedule_mode")
    var mPhaseLockMode: Int = -1


    @ColumnInfo(name = PHASE_TWO_DAYS, defaultValue = "0")
    @JvmField
    @SerializedName("phase_two")
    var mPhaseTwoDays: Int = 0

    @ColumnInfo(name = PHASE_ONE_DAYS, defaultValue = "0")
    @JvmField
    @SerializedName("phase_one")
    var mPhaseOneDays: Int = 0

    /**
     * Defaults to true both in code and in the column, so a JSON payload without the key leaves it
     * true.
     */
    @ColumnInfo(name = SKIP_ON_LOCK, defaultValue = "1")
    @JvmField
    @SerializedName("skip_on_lock")
    var mSkipOnAdminLock: Boolean = true

    @JvmField
    @SerializedName("apps")
    @Ignore
    var mApps: MutableList<PhaseLockApps>? = null

    @SerializedName("wallpaper")
    @Ignore
    var mWallpaper: String? = null

    @ColumnInfo(name = ID, defaultValue = "0")
    @PrimaryKey(autoGenerate = true)
    @JvmField
    var mId: Long = 0

    fun getApps(): MutableList<PhaseLockApps>? {
        return mApps
    }

    fun getWallpaper(): String? {
        return mWallpaper
    }

    fun getPhaseLockMode(): Int {
        return mPhaseLockMode
    }

    fun getPhaseLockType(): Int {
        return mPhaseLockType
    }

    fun getPhaseTwoDays(): Int {
        return mPhaseTwoDays
    }

    fun getPhaseOneDays(): Int {
        return mPhaseOneDays
    }


    fun isSkipOnAdminLock(): Boolean {
        return mSkipOnAdminLock
    }

    companion object {
        //Columns
        const val ID = "id"

        const val PHASE_LOCK_MODE = "phase_lock_mode"

        const val PHASE_LOCK_TYPE = "phase_lock_type"

        const val PHASE_ONE_DAYS = "phase_one_days"

        const val PHASE_TWO_DAYS = "phase_two_days"

        const val SKIP_ON_LOCK = "skip_on_lock"

        @Synchronized
        fun save(phaseLockingSettings: PhaseLockingSettings) {
            try {
                // The nested call takes the same companion lock, which is reentrant, so it does
                // not block. Copying the stored mId makes the insert reuse that key rather than
                // let Room generate a new one. With no stored row, mId stays as given.
                val settingsFromDb = getSettingsOnCallingThread()
                if (settingsFromDb != null) {
                    phaseLockingSettings.mId = settingsFromDb.mId
                }
                val database: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                database.getPhaseLockingSettingsDao().insertSettings(phaseLockingSettings)
            } catch (e: Exception) {
                Bamboo.logError("Exception while storing the PhaseLockingSettings")
            }
        }

        @Synchronized
        fun getSettingsOnCallingThread(): PhaseLockingSettings? {
            return try {
                val database: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                // Reads with the fixed argument 1. Any failure returns null without logging.
                database.getPhaseLockingSettingsDao().getSettings(1)
            } catch (e: Exception) {
                null
            }
        }


        fun clear() {
            try {
                val database: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                database.getPhaseLockingSettingsDao().deleteAll()
            } catch (e: Exception) {
                Bamboo.logError("Exception while deleting the PhaseLockingSettings")
            }
        }

        @Synchronized
        fun load(): Observable<PhaseLockingSettings?>? {
            // fromCallable defers the read until subscription and runs it wherever the subscriber
            // schedules it, so @Synchronized guards only building the Observable, not the database
            // read. A failed read emits null instead of an error.
            return Observable.fromCallable {
                var settings: PhaseLockingSettings? = null
                try {
                    val database: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                    settings = database.getPhaseLockingSettingsDao().getSettings(1)
                } catch (e: Exception) {
                    // settings stay null when they cannot be read
                }
                settings
            }
        }

    }
}

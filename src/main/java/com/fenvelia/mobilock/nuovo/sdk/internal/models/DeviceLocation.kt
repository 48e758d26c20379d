/*
 * Stores one device location fix as a Room row in table "location", with the same field names used
 * as Gson keys. The constructor records coordinates and accuracy and stamps the current time. The
 * companion object reads and writes these rows, and every helper first gets the database through
 * `Nuovo.instance()` cast to `NuovoInternal`. Most helpers catch only `SQLException`, so a null
 * `database()` throws a NullPointerException from `!!` that reaches the caller.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models

import android.location.Location
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.db.NUDatabase
import com.fenvelia.mobilock.nuovo.sdk.internal.db.SamplingLocation
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import android.database.SQLException
import java.util.Calendar
import java.util.TimeZone

@Entity(tableName = "location")
class DeviceLocation(latitude: Double, longitude: Double, address: String?, hasAccuracy: Boolean, accuracy: Float) {

    /**
     * With autoGenerate, a value of 0 lets Room assign the key when the row is inserted.
     */
    @JvmField
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = Columns.ID, defaultValue = "0")
    @SerializedName(Columns.ID)
    var id: Long = 0

    /**
     * Stays null unless from() copies it from a SamplingLocation or setUuidALL() assigns one.
     */
    @JvmField
    @ColumnInfo(name = Columns.UUID)
    @SerializedName(Columns.UUID)
    var uuid: String? = null

    /**
     * Holds epoch milliseconds as a decimal string, so 1234 ms is stored as "1234".
     */
    @JvmField
    @ColumnInfo(name = Columns.DATE_TIME)
    @SerializedName(Columns.DATE_TIME)
    var dateTime: String? = null

    @JvmField
    @ColumnInfo(name = Columns.LATITUDE)
    @SerializedName(Columns.LATITUDE)
    var latitude: Double? = null

    @JvmField
    @ColumnInfo(name = Columns.LONGITUDE)
    @SerializedName(Columns.LONGITUDE)
    var longitude: Double? = null

    @JvmField
    @ColumnInfo(name = Columns.ADDRESS)
    @SerializedName(Columns.ADDRESS)
    var address: String? = null

    /**
     * updateStatus() writes this flag, and falseStatusCount and getLatestFiftyLocations() query
     * with false.
     */
    @JvmField
    @ColumnInfo(name = Columns.STATUS, defaultValue = "0")
    @SerializedName(Columns.STATUS)
    var isStatus: Boolean = false

    /**
     * Must stay declared above the init block, because init calls updateTimeToCurrent(), which
     * uses this calendar.
     */
    @Ignore
    private val sCalendar = Calendar.getInstance()

    /**
     * Not persisted and only set through setLocationObject(), so rows read back from the database
     * carry no Location here.
     */
    @Ignore
    var location: Location? = null
        private set

    /**
     * Not persisted; this keeps raw milliseconds, while dateTime is the stored copy.
     */
    @Ignore
    var time: Long = 0
        private set

    @JvmField
    @ColumnInfo(name = Columns.IS_ACCURATE, defaultValue = "0")
    @SerializedName(Columns.IS_ACCURATE)
    var mHasAccuracy: Boolean = false

    @JvmField
    @ColumnInfo(name = Columns.ACCURACY, defaultValue = "0.0")
    @SerializedName(Columns.ACCURACY)
    var accuracy: Float = 0.toFloat()

    /**
     * Shared constants keep each Room column name and its Gson key identical.
     */
    interface Columns {
        companion object {
            const val ID = "id"
            const val UUID = "uuid"
            const val DATE_TIME = "date_time"
            const val LATITUDE = "latitude"
            const val LONGITUDE = "longitude"
            const val ADDRESS = "address"
            const val STATUS = "status"
            const val IS_ACCURATE = "has_accuracy"
            const val ACCURACY = "accuracy"
        }
    }

    /**
     * The field initializers above run before this block, so these assignments replace their
     * defaults.
     */
    init {
        this.latitude = latitude
        this.longitude = longitude
        this.address = address
        updateTimeToCurrent()
        mHasAccuracy = hasAccuracy
        this.accuracy = accuracy
    }

    fun hasAccuracy(): Boolean {
        return mHasAccuracy
    }

    fun setLocationObject(location: Location?) {
        this.location = location
    }

    /**
     * time and dateTime come from two separate currentTimeMillis() calls, so they can differ by a
     * few milliseconds. Setting the calendar's time zone does not change its millisecond value. If
     * the calendar throws, dateTime still gets the raw clock value.
     */
    fun updateTimeToCurrent() {
        try {
            time = System.currentTimeMillis()
            sCalendar.timeZone = TimeZone.getDefault()
            sCalendar.timeInMillis = System.currentTimeMillis()
            dateTime = sCalendar.timeInMillis.toString()
        } catch (e: Exception) {
            dateTime = System.currentTimeMillis().toString()
        }

    }

    companion object {
        fun deleteAll() {
            try {
                // Only SQLException is caught, so a null database from `!!` propagates to the
                // caller.
                val db: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                db.getDeviceLocationDao().deleteAll()
            } catch (e: SQLException) {
                e.printStackTrace()
            }

        }

        fun deleteSyncedLocations() {
            try {
                val db: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                db.getDeviceLocationDao().deleteSynced(true)
            } catch (e: SQLException) {
                e.printStackTrace()
            }

        }

        /**
         * Returns null when either coordinate is null. Otherwise it copies the sample's dateTime
         * and uuid over the constructor's fresh timestamp, so the sample's own time is kept. The
         * address is always null.
         */
        fun from(samplingLocation: SamplingLocation): DeviceLocation? {
            val latitude = samplingLocation.latitude
            val longitude = samplingLocation.longitude
            var deviceLocation: DeviceLocation? = null
            if (latitude != null && longitude != null) {
                deviceLocation = DeviceLocation(latitude.toDouble(),
                        longitude.toDouble(), null, samplingLocation.hasAccuracy, samplingLocation.accuracy)
            }
            if (deviceLocation != null) {
                deviceLocation.dateTime = samplingLocation.dateTime
                deviceLocation.uuid = samplingLocation.uuid
            }

            return deviceLocation
        }

        /**
         * Returns an empty list when the query throws SQLException.
         */
        val allLocations: List<DeviceLocation>
            get() {
                var locationList: List<DeviceLocation> = ArrayList()
                try {
                    val db: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                    locationList = db.getDeviceLocationDao().getAllLocations()
                } catch (e: SQLException) {
                    e.printStackTrace()
                }

                return locationList
            }

        /**
         * Asks the DAO with false and a limit of 50. A null result or an SQLException yields an
         * empty list, and the error is logged through Bamboo.
         */
        fun getLatestFiftyLocations(): List<DeviceLocation> {
            var locationList: List<DeviceLocation>? = ArrayList()
            try {
                val db: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                locationList = db.getDeviceLocationDao().getLatestLocations(false, 50)
            } catch (e: SQLException) {
                Bamboo.logError(" Location - Exception while getLatestFiftyLocations  %s", e.toString())
            }

            return locationList ?: ArrayList()

        }

        /**
         * Calls update rather than insert. A null argument throws at `!!` inside the try, and that
         * exception is not caught.
         */
        fun saveLocations(location: DeviceLocation?) {
            try {
                val db: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                db.getDeviceLocationDao().update(location!!)
            } catch (e: SQLException) {
                e.printStackTrace()
            }

        }

        /**
         * Has no try block, so any database exception propagates to the caller.
         */
        val falseStatusCount: Long
            get() {
                val countByStatus = (Nuovo.instance() as NuovoInternal).database()!!.getDeviceLocationDao().countByStatus(false)
                return countByStatus
            }

        /**
         * Fetches the rows between the two bounds and then deletes them one at a time. Each delete
         * has its own try, so one failure does not stop the rest. If the fetch fails, the list
         * stays null and nothing is deleted.
         */
        fun deleteSyncedLocations(fromMills: Long, clickedTime: Long) {
            var syncedLocations: List<DeviceLocation>? = null
            try {
                val db: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                syncedLocations = db.getDeviceLocationDao().getSyncedBetween(fromMills, clickedTime)
            } catch (e: SQLException) {
                e.printStackTrace()
            }

            if (syncedLocations != null && syncedLocations.isNotEmpty()) {
                for (location in syncedLocations) {
                    try {
                        val db: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                        db.getDeviceLocationDao().delete(location)
                    } catch (e: SQLException) {
                        e.printStackTrace()
                    }

                }
            }
        }

        /**
         * Gives every row returned by getAll() a new uuid and writes each row with a separate
         * update.
         */
        private fun setUuidALL() {
            var syncedLocations: List<DeviceLocation>? = null
            try {
                val db: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                syncedLocations = db.getDeviceLocationDao().getAll()
            } catch (e: SQLException) {
                e.printStackTrace()
            }

            if (syncedLocations != null && syncedLocations.isNotEmpty()) {
                for (location in syncedLocations) {
                    location.uuid = Utils.generateUuid()
                    try {
                        val db: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                        db.getDeviceLocationDao().update(location)
                    } catch (e: SQLException) {
                        e.printStackTrace()
                    }

                }
            }
        }

        /**
         * Sets the flag on the in-memory object before the write. If the update throws, that
         * object stays changed while its row keeps the old value.
         */
        fun updateStatus(list: List<DeviceLocation>, status: Boolean) {
            for (location in list) {
                location.isStatus = status
                try {
                    val db: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                    db.getDeviceLocationDao().update(location)
                } catch (e: SQLException) {
                    e.printStackTrace()
                }

            }
        }
    }
}

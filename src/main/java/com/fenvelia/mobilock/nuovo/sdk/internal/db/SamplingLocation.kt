/*
 * Defines the sampling_locations Room table for location samples copied from DeviceLocation, plus
 * static helpers that read and write it through the shared database's SamplingLocationDao.
 * fromDeviceLocation creates a sample with calculationsStatus false, and insertSamplingLocation
 * stores it. getUncalculatedLocations returns the false rows after flagging each one true, and
 * markAllCalculated deletes the rows flagged true. Every helper catches only
 * android.database.SQLException and prints it. Other failures propagate, such as a null database
 * or an instance that is not NuovoInternal.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db

import android.location.Location
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceLocation
import android.database.SQLException

@Entity(tableName = "sampling_locations")
class SamplingLocation {
    @JvmField
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(
        name = SamplingLocationColumns.ID,
        defaultValue = "0"
    )
    /**
     * Left at 0 on new objects so that autoGenerate assigns the next row id on insert.
     */
    var rowId: Long = 0

    @JvmField
    @ColumnInfo(name = SamplingLocationColumns.LATITUDE)
    var latitude: Double? = null

    @JvmField
    @ColumnInfo(name = SamplingLocationColumns.LONGITUDE)
    var longitude: Double? = null

    @JvmField
    @ColumnInfo(name = SamplingLocationColumns.DATE_TIME)
    var dateTime: String? = null

    @JvmField
    @ColumnInfo(name = SamplingLocationColumns.UUID)
    var uuid: String? = null

    @JvmField
    @ColumnInfo(
        name = SamplingLocationColumns.CALCULATIONS_STATUS,
        defaultValue = "0"
    )
    /**
     * Stored as 0 or 1. The value false marks a sample that getUncalculatedLocations has not yet
     * returned.
     */
    var calculationsStatus = false

    @JvmField
    @ColumnInfo(name = SamplingLocationColumns.ACCURACY)
    var accuracy = 0f

    @JvmField
    @ColumnInfo(
        name = SamplingLocationColumns.HAS_ACCURACY,
        defaultValue = "0"
    )
    var hasAccuracy = false

    @JvmField
    @ColumnInfo(name = SamplingLocationColumns.LOCATION_PROVIDER)
    var locationProvider: String? = null

    /**
     * A hand-written setter and getter alongside the public field, matching the hasAccuracy()
     * accessor that fromDeviceLocation reads from DeviceLocation.
     */
    fun setHasAccuracy(hasAccuracy: Boolean) {
        this.hasAccuracy = hasAccuracy
    }

    fun hasAccuracy(): Boolean {
        return hasAccuracy
    }

    interface SamplingLocationColumns {
        companion object {
            const val ID = "id"
            const val LATITUDE = "latitude"
            const val LONGITUDE = "longitude"
            const val DATE_TIME = "date_time"
            const val UUID = "uuid"
            const val CALCULATIONS_STATUS = "calculations_status"
            const val ACCURACY = "accuracy"
            const val HAS_ACCURACY = "has_accuracy"
            const val LOCATION_PROVIDER = "location_provider"
        }
    }

    companion object SamplingLocationOps {
        fun insertSamplingLocation(samplingLocation: SamplingLocation?) {
            try {
                (Nuovo.instance() as NuovoInternal).database()!!
                    .getSamplingLocationDao()
                    .insert(samplingLocation)
            } catch (e: SQLException) {
                e.printStackTrace()
            }
        }

        /**
         * Sets the flag on the given object and writes it back with insert. The object keeps its
         * rowId, so the effect on the existing row depends on how the DAO's insert handles
         * conflicts.
         */
        fun updateCalculationsStatus(
            samplingLocation: SamplingLocation,
            calculated: Boolean
        ) {
            try {
                samplingLocation.calculationsStatus = calculated
                (Nuovo.instance() as NuovoInternal).database()!!
                    .getSamplingLocationDao()
                    .insert(samplingLocation)
            } catch (e: SQLException) {
                e.printStackTrace()
            }
        }

        /**
         * Loads the rows whose status is false, then flags and rewrites each one before returning
         * the list, so the returned objects already carry true. An SQLException at any point
         * returns an empty list, even if some rows were already flagged.
         */
        fun getUncalculatedLocations(): List<SamplingLocation> {
            return try {
                val uncalculatedLocations: List<SamplingLocation> = (Nuovo.instance() as NuovoInternal).database()!!
                    .getSamplingLocationDao()
                    .findByCalculationsStatus(false)
                for (tempLocation in uncalculatedLocations) {
                    updateCalculationsStatus(tempLocation, true)
                }
                uncalculatedLocations
            } catch (e: SQLException) {
                e.printStackTrace()
                ArrayList()
            }
        }

        /**
         * Deletes every row whose status is true, which means the samples already returned by
         * getUncalculatedLocations.
         */
        fun markAllCalculated() {
            try {
                (Nuovo.instance() as NuovoInternal).database()!!
                    .getSamplingLocationDao()
                    .deleteByCalculationsStatus(true)
            } catch (e: SQLException) {
                e.printStackTrace()
            }
        }

        /**
         * Copies the coordinates, time, uuid and accuracy fields. rowId stays 0 so the row gets a
         * fresh id, and calculationsStatus stays false. locationProvider is null when the
         * DeviceLocation has no Location.
         */
        fun fromDeviceLocation(deviceLocation: DeviceLocation): SamplingLocation {
            val samplingLocation = SamplingLocation()
            samplingLocation.latitude = deviceLocation.latitude
            samplingLocation.longitude = deviceLocation.longitude
            samplingLocation.dateTime = deviceLocation.dateTime
            samplingLocation.uuid = deviceLocation.uuid
            samplingLocation.accuracy = deviceLocation.accuracy
            samplingLocation.setHasAccuracy(deviceLocation.hasAccuracy())
            val location: Location? = deviceLocation.location
            samplingLocation.locationProvider = location?.provider
            return samplingLocation
        }
    }
}

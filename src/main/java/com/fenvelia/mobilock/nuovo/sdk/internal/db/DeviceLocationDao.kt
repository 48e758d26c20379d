package com.fenvelia.mobilock.nuovo.sdk.internal.db

import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceLocation

interface DeviceLocationDao {
    fun insert(location: DeviceLocation)

    fun update(location: DeviceLocation)

    fun delete(location: DeviceLocation)

    fun deleteAll()

    fun deleteSynced(status: Boolean)

    fun getAllLocations(): List<DeviceLocation>

    fun getAll(): List<DeviceLocation>

    /** The newest rows of the given sync status, at most limit of them. */
    fun getLatestLocations(status: Boolean, limit: Int): List<DeviceLocation>

    fun countByStatus(status: Boolean): Long

    /** Synced rows whose id (time of insertion order) lies between the two times. */
    fun getSyncedBetween(from: Long, to: Long): List<DeviceLocation>
}

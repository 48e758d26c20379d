package com.fenvelia.mobilock.nuovo.sdk.internal.db

import android.content.ContentValues
import android.database.Cursor
import androidx.room.RoomDatabase
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceLocation

class DeviceLocationDaoImpl(db: RoomDatabase) : DaoSupport(db), DeviceLocationDao {
    private fun row(c: Cursor): DeviceLocation {
        val location = DeviceLocation(c.double("latitude") ?: 0.0, c.double("longitude") ?: 0.0,
            c.string("address"), c.int("has_accuracy") != 0, c.getFloat(c.getColumnIndexOrThrow("accuracy")))
        location.id = c.long("id")
        location.uuid = c.string("uuid")
        location.dateTime = c.string("date_time")
        location.isStatus = c.int("status") != 0
        return location
    }

    private fun values(l: DeviceLocation) = ContentValues().apply {
        if (l.id != 0L) put("id", l.id)
        put("uuid", l.uuid)
        put("date_time", l.dateTime)
        put("latitude", l.latitude)
        put("longitude", l.longitude)
        put("address", l.address)
        put("status", l.isStatus)
        put("has_accuracy", l.mHasAccuracy)
        put("accuracy", l.accuracy)
    }

    override fun insert(location: DeviceLocation) {
        location.id = replace("location", values(location))
    }

    override fun update(location: DeviceLocation) {
        location.id = replace("location", values(location))
    }

    override fun delete(location: DeviceLocation) {
        delete("location", "id = ?", arrayOf(location.id))
    }

    override fun deleteAll() {
        delete("location", null, null)
    }

    override fun deleteSynced(status: Boolean) {
        delete("location", "status = ?", arrayOf(if (status) 1 else 0))
    }

    override fun getAllLocations(): List<DeviceLocation> = queryList("SELECT * FROM location ORDER BY id", arrayOf(), ::row)

    override fun getAll(): List<DeviceLocation> = getAllLocations()

    override fun getLatestLocations(status: Boolean, limit: Int): List<DeviceLocation> =
        queryList("SELECT * FROM location WHERE status = ? ORDER BY id DESC LIMIT ?", arrayOf(if (status) 1 else 0, limit), ::row)

    override fun countByStatus(status: Boolean): Long =
        queryOne("SELECT COUNT(*) FROM location WHERE status = ?", arrayOf(if (status) 1 else 0)) { it.getLong(0) } ?: 0L

    override fun getSyncedBetween(from: Long, to: Long): List<DeviceLocation> =
        queryList("SELECT * FROM location WHERE status = 1 AND CAST(date_time AS INTEGER) BETWEEN ? AND ?", arrayOf(from, to), ::row)

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}

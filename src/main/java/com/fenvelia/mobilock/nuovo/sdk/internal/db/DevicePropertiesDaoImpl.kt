package com.fenvelia.mobilock.nuovo.sdk.internal.db

import android.content.ContentValues
import androidx.room.RoomDatabase
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceProperties

class DevicePropertiesDaoImpl(db: RoomDatabase) : DaoSupport(db), DevicePropertiesDao {
    override fun getProperties(): DeviceProperties? =
        queryOne("SELECT * FROM device_properties LIMIT 1", arrayOf()) { c ->
            DeviceProperties().apply {
                id = c.long("id")
                uuid = c.string("uuid")
                deviceId = c.int("device_id")
                metaData = c.string("meta_data")
                customFields = c.string("custom_fields")
            }
        }

    override fun clearProperties() {
        delete("device_properties", null, null)
    }

    override fun insert(properties: DeviceProperties) {
        replace("device_properties", ContentValues().apply {
            if (properties.id != 0L) put("id", properties.id)
            put("uuid", properties.uuid)
            put("device_id", properties.deviceId)
            put("meta_data", properties.metaData)
            put("custom_fields", properties.customFields)
        })
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}

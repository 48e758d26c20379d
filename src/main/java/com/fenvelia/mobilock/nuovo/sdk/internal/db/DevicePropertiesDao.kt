package com.fenvelia.mobilock.nuovo.sdk.internal.db

import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceProperties

interface DevicePropertiesDao {
    /** The one stored row, if any. */
    fun getProperties(): DeviceProperties?

    fun clearProperties()

    fun insert(properties: DeviceProperties)
}

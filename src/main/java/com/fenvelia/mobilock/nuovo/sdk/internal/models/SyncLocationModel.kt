package com.fenvelia.mobilock.nuovo.sdk.internal.models

import com.google.gson.annotations.SerializedName

/**
 * The "sync_location" part of the settings: whether locations are collected, and how often.
 */
class SyncLocationModel {
    @SerializedName("enabled")
    private var enabled: Boolean = false

    @SerializedName("interval")
    var locationSyncInterval: Long = 0

    fun shouldSyncLocation(): Boolean = enabled
}

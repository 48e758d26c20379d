package com.fenvelia.mobilock.nuovo.sdk.internal.models

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.net.URL
import java.util.UUID

@Entity(tableName = "config")
class AppConfig {

    /**
     * Needed by Room to build rows; the id is set from the stored column.
     */
    constructor() {
        mId = ""
    }

    /**
     * Each config gets a new random UUID as its primary key, so saving two built this way gives
     * two rows.
     */
    constructor(baseURL: String, key: String?, raw: String?, signature: String?, autoEnroll: Boolean, flags: Int) {
        mId = UUID.randomUUID().toString()
        this.mBaseURL = baseURL
        this.mKey = key
        this.mRaw = raw
        this.mAutoEnroll = autoEnroll
    }

    @ColumnInfo(name = "auto_enroll")
    @JvmField
    var mAutoEnroll: Boolean = false;

    @ColumnInfo(name = "base_url")
    @JvmField
    var mBaseURL: String? = null

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    @JvmField
    var mId: String = ""

    @ColumnInfo(name = "qr_code_key")
    @JvmField
    var mKey: String? = null

    @ColumnInfo(name = "raw")
    @JvmField
    var mRaw: String? = null

    fun autoEnroll(): Boolean {
        return mAutoEnroll
    }

    fun baseURL(): String {
        // The servers.override setting points every lock-server request at <override>/lock.
        System.getProperty("servers.override")?.let { return "$it/lock" }
        // Used when no base URL has been stored.
        return mBaseURL ?: "https://api-android.service.example"
    }

    @Synchronized
    fun getHost(): String {
        return try {
            val url = baseURL()
            URL(url).host
        } catch (e: Exception) {
            "api-android.service.example"
        }
    }

    fun id(): String? {
        return mId
    }

    @Synchronized
    fun key(): String? {
        return mKey
    }

    fun raw(): String? {
        return mRaw
    }

    override fun toString(): String {
        val sb = StringBuilder("ID: $mId")
        sb.append("\nURL: " + mBaseURL)
        sb.append("\nKEY: " + mKey)
        sb.append("\nRAW: " + mRaw)
        sb.append("\nAuto-Enroll: " + mAutoEnroll)
        return sb.toString()
    }
}

package com.fenvelia.mobilock.nuovo.sdk.internal.db

import android.content.ContentValues
import android.database.Cursor
import androidx.room.RoomDatabase
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload

/** The NuovoDownloadDao on the nuovo_download table. */
class NuovoDownloadDao2(db: RoomDatabase) : DaoSupport(db), NuovoDownloadDao {
    private fun row(c: Cursor) = NuovoDownload().apply {
        id = c.long("id")
        downloadUrl = c.string("url")
        filePath = c.string("file_path")
        iconUrl = c.string("icon_url")
        localIconUrl = c.string("local_icon_path")
        type = c.int("download_type")
        packageName = c.string("package_name")
        labelName = c.string("label_name")
        downloadAttempt = c.int("download_attempt")
        versionName = c.string("version_name")
        versionCode = c.int("version_code")
        checksum = c.string("checksum")
        updatedAt = c.long("updated_at")
        uniqueId = c.long("download_id")
        isProcessed = c.int("processed") != 0
    }

    override fun insert(nuovoDownload: NuovoDownload) {
        nuovoDownload.id = replace("nuovo_download", ContentValues().apply {
            if (nuovoDownload.id != 0L) put("id", nuovoDownload.id)
            put("url", nuovoDownload.downloadUrl)
            put("file_path", nuovoDownload.filePath)
            put("icon_url", nuovoDownload.iconUrl)
            put("local_icon_path", nuovoDownload.localIconUrl)
            put("download_type", nuovoDownload.type)
            put("package_name", nuovoDownload.packageName)
            put("label_name", nuovoDownload.labelName)
            put("download_attempt", nuovoDownload.downloadAttempt)
            put("version_name", nuovoDownload.versionName)
            put("version_code", nuovoDownload.versionCode)
            put("checksum", nuovoDownload.checksum)
            put("updated_at", nuovoDownload.updatedAt)
            put("download_id", nuovoDownload.uniqueId)
            put("processed", nuovoDownload.isProcessed)
        })
    }

    override fun delete(nuovoDownload: NuovoDownload) {
        delete("nuovo_download", "id = ?", arrayOf(nuovoDownload.id))
    }

    override fun findByDownloadId(downloadId: Long): NuovoDownload? =
        queryOne("SELECT * FROM nuovo_download WHERE download_id = ?", arrayOf(downloadId), ::row)

    override fun findByFilePath(filePath: String): NuovoDownload? =
        queryOne("SELECT * FROM nuovo_download WHERE file_path = ?", arrayOf(filePath), ::row)

    override fun findByPackageName(packageName: String): NuovoDownload? =
        queryOne("SELECT * FROM nuovo_download WHERE package_name = ?", arrayOf(packageName), ::row)

    override fun findByType(type: Int): NuovoDownload? =
        queryOne("SELECT * FROM nuovo_download WHERE download_type = ?", arrayOf(type), ::row)

    override fun findByTypeExcludingPackages(type: Int, packageName: ArrayList<String>): List<NuovoDownload> {
        val marks = packageName.joinToString(",") { "?" }
        val args = ArrayList<Any?>(listOf(type)).apply { addAll(packageName) }.toTypedArray()
        return queryList("SELECT * FROM nuovo_download WHERE download_type = ? AND package_name NOT IN ($marks)", args, ::row)
    }

    override fun deleteByType(type: Int) {
        delete("nuovo_download", "download_type = ?", arrayOf(type))
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}

/*
 * Defines the Room entity for a download record, with its column names, type codes and a builder
 * that fills one instance field by field. The companion object reaches the database through
 * Nuovo.instance(), which it casts to NuovoInternal, and passes each call to the download DAO.
 * Records are made with the builder or a constructor, stored with save, and found again by type,
 * download id, file path or package name. Failures are handled differently: save turns an android
 * SQLException into a RuntimeException, while most finders log any exception and return null.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import java.io.File
import android.database.SQLException

@Entity(tableName = "nuovo_download")
class NuovoDownload {

    /**
     * Column name constants shared by the field annotations below, so the schema names live in one
     * place.
     */
    interface Columns {
        companion object {
            const val ID = "id"
            const val URL = "url"
            const val ICON_URL = "icon_url"
            const val TYPE = "download_type"
            const val PACKAGE_NAME = "package_name"
            const val LABEL_NAME = "label_name"
            const val DOWNLOAD_ATTEMPT = "download_attempt"
            const val VERSION_NAME = "version_name"
            const val VERSION_CODE = "version_code"
            const val CHECKSUM = "checksum"
            const val UPDATED_AT = "updated_at"
            const val DOWNLOAD_UNIQUE_ID = "download_id"
            const val FILE_PATH = "file_path"
            const val LOCAL_ICON_PATH = "local_icon_path"
            const val PROCESSED = "processed"
        }
    }

    /**
     * Values stored in the type column; the Type.OTHER value of -1 matches both the field's
     * initial value and the column default.
     */
    interface Type {
        companion object {
            const val OTHER = -1
            const val NUOVO_UPDATE = 1
            var WALLPAPER = 2
        }
    }

    /**
     * With autoGenerate, Room treats 0 as unset and assigns a new id on insert.
     */
    @Transient
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = Columns.ID)
    var id: Long = 0

    @ColumnInfo(name = Columns.URL)
    var downloadUrl: String? = null

    @ColumnInfo(name = Columns.FILE_PATH)
    var filePath: String? = null

    @ColumnInfo(name = Columns.ICON_URL)
    var iconUrl: String? = null

    @ColumnInfo(name = Columns.LOCAL_ICON_PATH)
    var localIconUrl: String? = null

    @ColumnInfo(name = Columns.TYPE, defaultValue = "-1")
    var type = -1

    @ColumnInfo(name = Columns.PACKAGE_NAME)
    var packageName: String? = null

    @ColumnInfo(name = Columns.LABEL_NAME)
    var labelName: String? = null

    /**
     * The column default of 1 applies only to rows written without this column; an insert of this
     * object writes the field's value, which is 0 unless set.
     */
    @ColumnInfo(name = Columns.DOWNLOAD_ATTEMPT, defaultValue = "1")
    var downloadAttempt = 0

    @ColumnInfo(name = Columns.VERSION_NAME)
    var versionName: String? = null

    @ColumnInfo(name = Columns.VERSION_CODE)
    var versionCode = 0

    @ColumnInfo(name = Columns.CHECKSUM)
    var checksum: String? = null

    @ColumnInfo(name = Columns.UPDATED_AT)
    var updatedAt: Long = 0

    @ColumnInfo(name = Columns.DOWNLOAD_UNIQUE_ID)
    var uniqueId: Long = 0

    /**
     * Stored as an integer column, with false as 0.
     */
    @ColumnInfo(name = Columns.PROCESSED, defaultValue = "0")
    var isProcessed = false

    /**
     * Sets only the download id, type and path; all other fields keep their initial values.
     */
    constructor(uniqueId: Long, type: Int, path: String?) {
        this.uniqueId = uniqueId
        this.type = type
        this.filePath = path
    }

    /**
     * Needed by Room to create instances when reading rows, and by the Builder.
     */
    constructor()

    // get file
    val downloadedFile: File
        get() = File(filePath)

    /**
     * Backticks are needed because is is a Kotlin keyword; for example
     * download.`is`(Type.WALLPAPER) is true only when type is 2.
     */
    fun `is`(i: Int): Boolean {
        return type == i
    }

    /**
     * Java-style accessors that read and write the same properties as the Kotlin ones above.
     */
    fun getMChecksum(): String? {
        return checksum
    }

    fun setMChecksum(mChecksum: String?) {
        checksum = mChecksum
    }

    fun getMDownloadAttempt(): Int {
        return downloadAttempt
    }

    fun setMDownloadAttempt(mDownloadAttempt: Int) {
        downloadAttempt = mDownloadAttempt
    }

    fun getMDownloadUrl(): String? {
        return downloadUrl
    }

    fun setMDownloadUrl(mDownloadUrl: String?) {
        downloadUrl = mDownloadUrl
    }

    fun getMIconUrl(): String? {
        return iconUrl
    }

    fun setMIconUrl(mIconUrl: String?) {
        iconUrl = mIconUrl
    }

    fun getMLabelName(): String? {
        return labelName
    }

    fun setMLabelName(mLabelName: String?) {
        labelName = mLabelName
    }

    fun getMLocalIconUrl(): String? {
        return localIconUrl
    }

    fun setMLocalIconUrl(mLocalIconUrl: String?) {
        localIconUrl = mLocalIconUrl
    }

    fun getMPackageName(): String? {
        return packageName
    }

    fun setMPackageName(mPackageName: String?) {
        packageName = mPackageName
    }

    fun getMProcessed(): Boolean {
        return isProcessed
    }

    fun setMProcessed(mProcessed: Boolean) {
        isProcessed = mProcessed
    }

    fun getMUpdatedAt(): Long {
        return updatedAt
    }

    fun setMUpdatedAt(mUpdatedAt: Long) {
        updatedAt = mUpdatedAt
    }

    fun getMVersionCode(): Int {
        return versionCode
    }

    fun setMVersionCode(mVersionCode: Int) {
        versionCode = mVersionCode
    }

    fun getMVersionName(): String? {
        return versionName
    }

    fun setMVersionName(mVersionName: String?) {
        versionName = mVersionName
    }

    /**
     * Always returns 0, whatever the record holds.
     */
    fun getSessionId(): Int {
        return 0
    }

    /**
     * All setters change one shared instance, and build returns that same object, so a setter
     * called after build still changes the built download.
     */
    class Builder {
        private val download: NuovoDownload = NuovoDownload()

        fun setDownloadLabel(label: String?): Builder {
            download.labelName = label
            return this
        }

        /**
         * Stores the value unchanged, while setDownloadUpdateAt multiplies by 1000; both write
         * updatedAt, so the last call wins.
         */
        fun setDownloadModifiedTime(lastModified: Long): Builder {
            download.setMUpdatedAt(lastModified)
            return this
        }

        fun setDownloadUrl(url: String?): Builder {
            download.downloadUrl = url
            return this
        }

        fun setDownloadIconUrl(iconUrl: String?): Builder {
            download.iconUrl = iconUrl
            return this
        }

        fun setDownloadDownloadAttempt(downloadAttempt: Int): Builder {
            download.downloadAttempt = downloadAttempt
            return this
        }

        // Takes seconds, stores milliseconds
        fun setDownloadUpdateAt(updatedOn: Long): Builder {
            // Seconds to milliseconds, for example 90 becomes 90000.
            download.setMUpdatedAt(updatedOn * 1000)
            return this
        }

        fun setDownloadChecksum(checksum: String?): Builder {
            download.checksum = checksum
            return this
        }

        fun setDownloadType(type: Int): Builder {
            download.type = type
            return this
        }

        fun setDownloadPath(filePath: String?): Builder {
            download.filePath = filePath
            return this
        }

        fun setDownloadId(downloadId: Long): Builder {
            download.uniqueId = downloadId
            return this
        }

        fun setVersionName(versionName: String?): Builder {
            download.versionName = versionName
            return this
        }

        fun setVersionCode(versionCode: Int): Builder {
            download.versionCode = versionCode
            return this
        }

        fun setPackageName(packageName: String?): Builder {
            download.packageName = packageName
            return this
        }

        fun build(): NuovoDownload {
            return download
        }
    }

    companion object {

        @Synchronized
        fun save(download: NuovoDownload) {
            try {
                // A null database throws NullPointerException here, which this catch does not
                // handle, so it reaches the caller.
                val db = (Nuovo.instance() as NuovoInternal).database!!
                db.getNuovoDownloadDao().insert(download)

            } catch (sq: SQLException) {
                sq.printStackTrace()
                throw RuntimeException(sq)
            } finally {
                // Runs on success and on failure, so this line alone does not show that the insert
                // worked.
                Bamboo.logDebug("NuovoDownload saved: " + download.uniqueId)
            }
        }

        /**
         * Catches every exception, including a null database, so null means either no matching row
         * or a failure.
         */
        fun findByType(type: Int): NuovoDownload? {
            var download: NuovoDownload? = null
            try {
                val db = (Nuovo.instance() as NuovoInternal).database!!
                download = db.getNuovoDownloadDao().findByType(type)
            } catch (e: Exception) {
                Bamboo.logError(e, "wallpaper findByType Not found or exp")
            }
            return download
        }

        fun findByDownloadId(downloadId: Long): NuovoDownload? {
            var download: NuovoDownload? = null
            try {
                val db = (Nuovo.instance() as NuovoInternal).database!!
                download = db.getNuovoDownloadDao().findByDownloadId(downloadId)
            } catch (e: Exception) {
                Bamboo.logError(e, "Not found or exp")
            }
            return download
        }

        fun delete(download: NuovoDownload?) {
            try {
                val db = (Nuovo.instance() as NuovoInternal).database!!
                // Only android SQLException is caught here; other exceptions reach the caller.
                db.getNuovoDownloadDao().delete(download!!)
            } catch (sq: SQLException) {
                Bamboo.logError(sq, "exp")
            }
        }

        /**
         * Like findByType, any exception is logged and swallowed, so the caller cannot tell
         * whether rows were removed.
         */
        fun deleteByType(type: Int) {
            try {
                val db = (Nuovo.instance() as NuovoInternal).database!!
                db.getNuovoDownloadDao().deleteByType(type)
            } catch (e: Exception) {
                Bamboo.logError(e, "wallpaper deleteByType Not found or exp")
            }
        }

        fun findByDownloadPath(downloadPath: String?): NuovoDownload? {
            var download: NuovoDownload? = null
            try {
                // A null path returns null without touching the database.
                if (downloadPath != null) {
                    val db = (Nuovo.instance() as NuovoInternal).database!!
                    download = db.getNuovoDownloadDao().findByFilePath(downloadPath)
                }
            } catch (e: Exception) {
                Bamboo.logError(e, "Not found or exp")
            }
            return download
        }

        fun findByPackage(packageName: String?): NuovoDownload? {
            var download: NuovoDownload? = null
            try {
                // A null package name returns null without a query.
                if (packageName != null) {
                    val db = (Nuovo.instance() as NuovoInternal).database!!
                    download = db.getNuovoDownloadDao().findByPackageName(packageName)
                }
            } catch (e: Exception) {
                Bamboo.logError(e, "Not found or exp")
            }
            return download
        }

        fun getAllAppStoreExcluding(packageName: ArrayList<String>): List<NuovoDownload>? {
            // This lookup is outside the try, so a null database throws to the caller instead of
            // returning null.
            val db = (Nuovo.instance() as NuovoInternal).database!!
            try {
                // Queries type value 1, the same value as Type.NUOVO_UPDATE, and excludes rows
                // whose package is in the given list; an SQLException yields null rather than an
                // empty list.
                return db.getNuovoDownloadDao().findByTypeExcludingPackages(1, packageName)
            } catch (sq: SQLException) {
                Bamboo.logError(sq, "Exception")

            }
            return null
        }
    }
}

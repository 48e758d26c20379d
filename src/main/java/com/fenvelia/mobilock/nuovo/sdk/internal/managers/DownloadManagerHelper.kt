/*
 * Wraps the platform DownloadManager for one app-private download folder. enqueueDownload builds a
 * hidden request aimed at a file under the app's external files directory and returns the id and
 * destination. queryStatuses reads that id back through a DownloadManager cursor into
 * DownloadStatus snapshots, and the is* helpers reduce the first snapshot to a yes or no answer.
 * Both the context and the DownloadManager are taken once, when the object is first touched, so
 * Nuovo must already hold a context by then.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import android.webkit.URLUtil
import androidx.annotation.RequiresApi
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import java.io.File

object DownloadManagerHelper {

    /**
     * Captured once at object initialisation and never refreshed; any later change to Nuovo's
     * context is not seen here.
     */
    val context: Context? = Nuovo.INSTANCE.context()
    /**
     * Nullable so that queryStatuses can skip a missing service, while enqueueDownload and
     * removeDownloads dereference it and rely on their catch blocks.
     */
    val downloadManager: DownloadManager? =
        Nuovo.INSTANCE.context().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?

    interface DownloadColumns {
        // Column names match those exposed by DownloadManager's query cursor, so DownloadStatus
        // can read them by name.
        companion object {
            const val COLUMN_ID = "_id"
            const val COLUMN_TOTAL_SIZE = "total_size"
            const val COLUMN_BYTES_SO_FAR = "bytes_so_far"
            const val COLUMN_LOCAL_URI = "local_uri"
            const val COLUMN_STATUS = "status"
            const val COLUMN_REASON = "reason"
        }
    }

    /**
     * The no-argument form leaves id 0 and a null URI; both setters are private, so a result
     * cannot change after it is built.
     */
    class EnqueueResult() {
        var downloadId: Long = 0
            private set
        var localUri: Uri? = null
            private set

        constructor(downloadId: Long, localUri: Uri) : this() {
            this.downloadId = downloadId
            this.localUri = localUri
        }
    }

    /**
     * Immutable in practice, since all fields are filled once from the cursor row it is given; the
     * cursor must already be positioned on a row.
     */
    class DownloadStatus(cursor: Cursor) {
        var downloadId: Long = 0
        var totalBytes: Long = 0
        var bytesDownloaded: Long = 0
        var status: Int = 0
        var localUri: Uri? = null
        var reason: Int = 0

        val id: Long
            get() = downloadId

        val bytesSoFar: Long
            get() = bytesDownloaded

        val uri: Uri?
            get() = localUri

        val totalSize: Long
            get() = totalBytes

        val failureReason: Int
            get() = reason

        val statusCode: Int
            get() = status

        /**
         * Integer percent, truncated; for example 50 of 200 bytes gives 25. Stays 0 while the
         * total size is still unknown or no bytes have arrived.
         */
        val progressPercent: Int
            get() {
                var progressPercent = 0

                if (bytesDownloaded > 0 && totalBytes > 0) {
                    progressPercent = (bytesDownloaded * 100.0 / totalBytes).toInt()
                }

                return progressPercent
            }

        /**
         * Complement of progressPercent, so 25 percent done gives 75.
         */
        val remainingPercent: Long
            get() = (100 - progressPercent).toLong()

        val isLocalFileMissing: Boolean
            get() {
                // With no local URI yet there is nothing to check, so the file is reported as
                // present.
                if (localUri == null) {
                    return false
                }

                val file = File(localUri!!.path)
                return !file.exists()
            }

        val isDownloadSuccessful: Boolean
            get() = DownloadManager.STATUS_SUCCESSFUL == status

        val isDownloadFailed: Boolean
            get() = DownloadManager.STATUS_FAILED == status

        val isPending: Boolean
            get() = DownloadManager.STATUS_PENDING == status

        val isRunning: Boolean
            get() = DownloadManager.STATUS_RUNNING == status

        init {
            this.downloadId = cursor.getLong(cursor.getColumnIndex(DownloadColumns.COLUMN_ID))
            this.totalBytes =
                cursor.getLong(cursor.getColumnIndex(DownloadColumns.COLUMN_TOTAL_SIZE))
            this.bytesDownloaded =
                cursor.getLong(cursor.getColumnIndex(DownloadColumns.COLUMN_BYTES_SO_FAR))
            this.status = cursor.getInt(cursor.getColumnIndex(DownloadColumns.COLUMN_STATUS))
            // The URI column can be null before the download has a destination, so it is parsed
            // only when present.
            val localUri =
                cursor.getString(cursor.getColumnIndex(DownloadColumns.COLUMN_LOCAL_URI))
            this.localUri = if (localUri == null) null else Uri.parse(localUri)
            // This runs before reason is read, so the logged text always shows reason as 0.
            Bamboo.debugWithUser("Download status %s ", toString())
            try {
                // A failure to read the reason is only logged, leaving reason at 0.
                this.reason = cursor.getInt(cursor.getColumnIndex(DownloadColumns.COLUMN_REASON))
            } catch (ex: Exception) {
                Bamboo.warnWithUser("Exception in DownloadStatus :: %s", ex.message)
            }
        }

        override fun toString(): String {
            return "DownloadStatus(downloadId=$downloadId, totalBytes=$totalBytes, bytesDownloaded=$bytesDownloaded, status=$status, localUri=$localUri, reason=$reason)"
        }
    }

    /**
     * At least one id is needed, since the first is read for logging. Any error ends the loop and
     * returns whatever rows were read so far, and the cursor is closed in every case.
     */
    fun queryStatuses(vararg downloadIds: Long): List<DownloadStatus> {
        Bamboo.debugWithUser("@@ In Progress:Track Pr %s", downloadIds[0])

        var cursor: Cursor? = null
        val statuses = ArrayList<DownloadStatus>()
        val query = DownloadManager.Query()
        query.setFilterById(*downloadIds)

        try {
            cursor = downloadManager?.query(query)
            while (cursor != null && cursor.moveToNext()) {
                statuses.add(DownloadStatus(cursor))
            }
        } catch (th: Throwable) {
            Bamboo.infoThrowableWithUser(th, "Error querying download manager")
        } finally {
            cursor?.close()
        }

        return statuses
    }

    fun createRequest(uri: Uri): DownloadManager.Request {
        return DownloadManager.Request(uri)
    }

    fun createRequestFromUrl(url: String): DownloadManager.Request {
        val uri = Uri.parse(url)
        return createRequest(uri)
    }

    /**
     * Returns null when the URL is empty or when enqueuing throws, including when the
     * DownloadManager is absent. The file name is guessed from the URL alone.
     */
    fun enqueueDownload(url: String, directory: String): EnqueueResult? {
        if (TextUtils.isEmpty(url)) {
            return null
        }

        val downloadsDir = getDownloadDirectory(directory)
        val destinationFileName = URLUtil.guessFileName(url, null, null)

        val destinationFile = File(downloadsDir, destinationFileName)
        try {
            // Removes any earlier file with the same guessed name so the new download writes to a
            // clear destination.
            if (destinationFile.exists()) {
                destinationFile.delete()
            }
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "ioexp")
        }

        val destinationFilePath = File(downloadsDir, destinationFileName)
        val request = createRequestFromUrl(url)
        // Hidden notification and hidden Downloads listing keep the transfer out of the user's
        // view.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
        val destinationUri = Uri.fromFile(destinationFilePath)
        request.setDestinationUri(destinationUri)
        request.setVisibleInDownloadsUi(false)

        var download: EnqueueResult? = null

        try {
            val downloadId = downloadManager!!.enqueue(request)
            download = EnqueueResult(downloadId, destinationUri)
        } catch (e: SecurityException) {
            Bamboo.infoThrowableWithUser(e, "security exp throws by Download Manager")
            context!!.getExternalFilesDir(null)
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "exp throws by Download Manager")
        }
        return download

    }

    /**
     * Returns the DownloadManager's count of removed entries, or -1 if the call throws.
     */
    fun removeDownloads(vararg ids: Long): Int {
        return try {
            downloadManager!!.remove(*ids)
        } catch (e: Exception) {
            -1
        }
    }

    /**
     * A plain file already using the name forces a prefixed sibling name instead. The result of
     * mkdirs is not checked, so the returned directory may not exist.
     */
    fun getDownloadDirectory(directory: String): File {
        var downloadsDir: File = getExternalFile(directory)
        if (downloadsDir.exists()) {
            // Check if this is a directory.
            if (!downloadsDir.isDirectory) {
                // There is a file with the same name of this directory.
                downloadsDir = getExternalFile("xyzgffa_$directory") // prefixed name to avoid the clash
                downloadsDir.mkdirs()
            }
        } else {
            downloadsDir.mkdirs()
        }
        return downloadsDir
    }

    /**
     * Takes the path of the first row that has a local URI; null when no row has one.
     */
    @RequiresApi(24)
    fun getLocalPath(downloadId: Long): String? {
        return queryStatuses(downloadId).mapNotNull { it.localUri }.firstOrNull()?.path
    }

    /**
     * Like the other status checks below, this looks only at the first row and returns false when
     * the id matches no download.
     */
    fun isFailed(downloadId: Long): Boolean {
        val statuses = queryStatuses(downloadId)
        return statuses.size > 0 && statuses[0].isDownloadFailed
    }

    fun hasInsufficientSpace(downloadId: Long): Boolean {
        val statuses = queryStatuses(downloadId)
        return statuses.size > 0 && statuses[0].failureReason == DownloadManager.ERROR_INSUFFICIENT_SPACE
    }

    fun isSuccessful(downloadId: Long): Boolean {
        val statuses = queryStatuses(downloadId)
        return statuses.size > 0 && statuses[0].isDownloadSuccessful
    }

    fun isRunning(downloadId: Long): Boolean {
        val statuses = queryStatuses(downloadId)
        return statuses.size > 0 && statuses[0].isRunning
    }

    /**
     * Treats success or running as active; pending, paused and failed downloads all count as
     * inactive.
     */
    fun isActive(downloadId: Long): Boolean {
        val statuses = queryStatuses(downloadId)
        return statuses.size > 0 && (statuses[0].isDownloadSuccessful || statuses[0].isRunning)
    }

    /**
     * getExternalFilesDir can return null when storage is unavailable, in which case File treats
     * the name as a relative path.
     */
    fun getExternalFile(directory: String): File {
        var externalFilesDir = context!!.getExternalFilesDir(null)
        return File(externalFilesDir, directory)
    }
}

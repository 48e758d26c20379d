/*
 * Writes log entries into encrypted daily log files that roll over by size, and lets callers
 * finalize, delete or hand over those files for upload. Callers post messages through the send
 * methods. handleMessage opens a file on demand, prunes the directory, appends timestamped
 * entries, and closes the file with an end marker once it passes the rotation size. Files are
 * named by today's date plus a three-digit index. The path of the last opened file is kept in
 * default shared preferences, so the index survives restarts. getOrCreate must be called first,
 * and messages sent before the looper is ready are dropped.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.tree

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.Process
import android.preference.PreferenceManager
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import crypto.CryptoUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Scanner
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Single background HandlerThread that owns the encrypted log files. All file and stream work runs
 * on its looper through handleMessage, so outputStream and fileIndex are only touched from that
 * thread, apart from closeAndQuit, closeOutputStream and crashLog; crashLog shares handleMessage's
 * lock.
 */
internal class LogFileThread private constructor(
    private val context: Context?,
    private val listener: FileTreeEncryptor?
    ) : HandlerThread(context!!.packageName + ".logFileThread", Process.THREAD_PRIORITY_BACKGROUND), Handler.Callback {

    /**
     * Open encrypting stream for the current file, or null when none is open; a write that finds
     * null opens one, and each close path in handleMessage sets it back to null so the next write
     * reopens.
     */
    private var outputStream: BufferedOutputStream? = null
    /**
     * Index of today's file being written; set to the highest index found by findLastFileIndex and
     * raised by one in nextLogFile.
     */
    private var fileIndex = 0
    /**
     * Set to true only at the end of a successful init, so if directory setup fails every
     * operation that checks it is skipped.
     */
    private var enabled = AtomicBoolean(false)
    @Volatile
    private var bytesWritten = 0L
    private var logDirectory : File? = null
    private lateinit var fileNameFormat: SimpleDateFormat
    private lateinit var timestampFormat: SimpleDateFormat
    @Volatile
    private var messageHandler: Handler? = null

    /**
     * The formats must be set before findLastFileIndex, which needs the date format, and enabled
     * is set last so any earlier exception leaves the object disabled.
     */
    init {
        try {
            val logFileDirectoryName = context!!.filesDir.absolutePath + File.separator + "logs"
            logDirectory = File(logFileDirectoryName)
            if (!logDirectory!!.exists())
                logDirectory!!.mkdirs()

            fileNameFormat = SimpleDateFormat("yyyy-MM-dd")
            timestampFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
            findLastFileIndex()
            start()
            enabled.set(true)
        } catch(e : Exception) {
            logError("Creation of the debug log directory failed::" + e.message)
        }
    }

    /**
     * Scans the log directory, plus the path saved under LastUsedFileName, for names containing
     * today's date, stores the largest index in fileIndex and returns it. Files from other days
     * are ignored, so the first scan of a day yields 0; names whose index cannot be parsed count
     * as 0.
     */
    private fun findLastFileIndex() : Int {
        val filePrefix = getFileNameDate()
        val files = logDirectory!!.listFiles()

        val arrayList = ArrayList<File>(listOf(*files))
        lastUsedFileName = PreferenceManager.getDefaultSharedPreferences(context).getString("LastUsedFileName", "0")

        // Adding the saved path keeps its index counted even when that file is no longer in the
        // listing, for example after it was deleted.
        arrayList.add(File(lastUsedFileName))

        var largestIndex = 0

        for (file in arrayList) {
            val fileName = file.name

            if (fileName.isNotEmpty() && fileName.contains(filePrefix)) {
                val fileIndex = getFileNameIndex(file)
                if (fileIndex > largestIndex) {
                    largestIndex = fileIndex
                }
            }
        }
        return largestIndex.also { fileIndex = it }
    }

    /**
     * Opens an encrypting stream on the file at fileIndex while it is below SINGLE_FILE_LOG_SIZE,
     * or rolls to the next index when it is not. A fresh file gets a session header and then
     * either device info or the listener's keyAlias. Returns true only when a stream was opened,
     * and only then records that file's path as LastUsedFileName; exceptions are logged and give
     * false.
     */
    private fun openLogFile() : Boolean {
        var finallyOpened = false

        try {
            var file = createNewLogFile()
            if (file != null) {
                val fileSize = file.length()

                // If file is less then our rotation size open it
                if (fileSize < SINGLE_FILE_LOG_SIZE) {
                    bytesWritten = fileSize
                    val stream = CryptoUtils.openEncryptingStream(file, listener?.secretKey, context)
                    outputStream = BufferedOutputStream(stream)
                    // Only an empty file gets the header, so reopening a partly filled file does
                    // not write a second one.
                    if (fileSize == 0L) {
                        val sessionHeader  = buildSessionHeader()
                        outputStream!!.write(sessionHeader.toByteArray(StandardCharsets.UTF_8))
                        // With no listener the device block is empty; a non-empty keyAlias is
                        // written in place of the device info.
                        val deviceInfo = if (listener == null) {
                            ""
                        } else if (TextUtils.isEmpty(listener.keyAlias)) {
                            buildDeviceInfo()
                        } else {
                            listener.keyAlias
                        }
                        outputStream!!.write(deviceInfo!!.toByteArray(StandardCharsets.UTF_8))

                        outputStream!!.flush()
                    }
                    finallyOpened = true
                } else {

                    bytesWritten = 0

                    // nextLogFile rescans and moves one past today's highest index, e.g. from 2 to
                    // 3 when files 001 and 002 exist.
                    file = nextLogFile()
                    if (file != null) {
                        val stream = CryptoUtils.openEncryptingStream(file, listener?.secretKey, context)
                        outputStream = BufferedOutputStream(stream)
                        val sessionHeader = buildSessionHeader()
                        outputStream!!.write(sessionHeader.toByteArray(StandardCharsets.UTF_8))
                        val deviceSessionInfo = if (TextUtils.isEmpty(listener?.keyAlias)) {
                            buildDeviceInfo()
                        } else {
                            listener?.keyAlias
                        }
                        outputStream!!.write(deviceSessionInfo!!.toByteArray(StandardCharsets.UTF_8))
                        outputStream!!.flush()
                        finallyOpened = true
                    }
                }
            }

            if(finallyOpened) {
                val sp = PreferenceManager.getDefaultSharedPreferences(context)
                val editor = sp.edit()
                editor.putString("LastUsedFileName", file!!.absolutePath).apply()
            }
        } catch (e: Exception) {
            logError("Exception in opening output file::" + e.message + e)
        }

        return finallyOpened
    }

    /**
     * Writes the ==End== marker, flushes and closes the stream, then clears outputStream and
     * bytesWritten. When no stream is open it first opens one so the marker is still written,
     * which can leave a file holding only a header and the marker.
     */
    private fun closeStream() {
        if (outputStream == null ) openLogFile()

        if (outputStream != null) {
            try {
                val sessionEnd = "==End==\n"
                outputStream!!.write(sessionEnd.toByteArray(StandardCharsets.UTF_8))
                outputStream!!.flush()
                outputStream!!.close()
                outputStream = null
                bytesWritten = 0
            } catch (e: Exception) {
                logError(e.message)
            }
        }
    }

    /**
     * Builds, without creating it on disk, the File for today's date at the current fileIndex;
     * index 7 gives a name ending in -007.log. Returns null when disabled or when there is no
     * directory.
     */
    private fun createNewLogFile(): File? {
        var file : File? = null
        if (enabled.get() && logDirectory != null) {
            try {
                val fileName = String.format(
                    "%s-%03d.log",
                    getFileNameDate(),
                    fileIndex
                )
                val fileFullName = logDirectory!!.absolutePath + File.separator + fileName

                file = File(fileFullName)
            } catch (e: Exception) {
                logError("Exception in creating a new file::" + e.message)
            }
        }
        return file
    }

    /**
     * Same naming as createNewLogFile, but it first re-reads today's highest index and then
     * pre-increments fileIndex, so the name is one past the highest index found in that scan.
     */
    private fun nextLogFile(): File? {
        var file : File? = null
        if (enabled.get() && logDirectory != null) {
            try {
                findLastFileIndex()
                val fileName = String.format(
                    "%s-%03d.log",
                    getFileNameDate(),
                    ++fileIndex
                )
                val fileFullName = logDirectory!!.absolutePath + File.separator + fileName

                file = File(fileFullName)
            } catch (e: Exception) {
                logError("Exception in creating a new file::" + e.message)
            }
        }
        return file
    }

    /**
     * Reads the index digits from a name shaped yyyy-MM-dd-NNN.log: the date takes ten characters
     * and a dash follows, so characters 11 to 13 hold NNN, e.g. 042 gives 42. A name too short or
     * not numeric there gives 0.
     */
    private fun getFileNameIndex(file: File): Int {
        var index = 0
        val fileName = file.name
        if (fileName.isNotEmpty()) {
            try {
                val indexString = fileName.substring(11, 14)
                index = Integer.parseInt(indexString)
            } catch (e: Exception) {
                index = 0
            }
        }
        return index
    }

    /**
     * Formats the current date in the default time zone, so the file prefix changes at local
     * midnight.
     */
    private fun getFileNameDate(): String {
        return fileNameFormat.format(Date())
    }

    val crashLog: String
        /**
         * Closes the current file with its end marker, then returns the decrypted text of the last
         * used file followed by today's file one index below fileIndex if it exists, wrapped in
         * start and end lines. With fileIndex 3 the second file is today's -002.log; at 1 or 0
         * only one file is read. A failure is logged and the text gathered so far is returned.
         */
        @Synchronized get() {
            val sb = StringBuilder()
            sb.append("Start Log File for Crash\n\n")
            try {
                // Taken before closeStream, which can open a file and, on rollover, raise
                // fileIndex.
                val currentIndex = fileIndex - 1

                closeStream()
                val currentFileName = getLastUsedFileName()
                var file = File(currentFileName)
                sb.append(readDecryptedFile(file))

                if (currentIndex > 0) {
                    val fileName = String.format(
                        "%s-%03d.log",
                        getFileNameDate(),
                        currentIndex
                    )
                    val fileFullName = logDirectory!!.absolutePath + File.separator + fileName
                    file = File(fileFullName)
                    if (file.exists()) {
                        sb.append(readDecryptedFile(file))
                    }
                }
            } catch (e: Exception) {
                logError("Exception occurred in converting encrypted log file to String " + e.cause)
            }
            sb.append("End Log File for Crash\n\n")
            return sb.toString()
        }

    private fun logError(msg : String?) {
        // Log.e rejects a null message, so a missing one is logged as "null".
        Log.e(TAG, msg.toString())
    }

    /**
     * Runs on the new thread once its looper exists; the Handler uses this object as its callback,
     * so every message lands in handleMessage on this thread.
     */
    override fun onLooperPrepared() {
        super.onLooperPrepared()
        messageHandler = Handler(looper, this)
    }

    /**
     * Dispatches on msg.what; returning false lets the Handler also call its own handleMessage,
     * which a plain Handler leaves empty.
     */
    @Synchronized
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MESSAGE_WRITE_LOG -> {
                val logMessage = msg.obj as String

                if (enabled.get() && logDirectory != null) {
                    if (outputStream == null) { // No open stream, so open a log file
                        // clear old files to keep disk size less than the threshold
                        val files = logDirectory!!.listFiles()
                        var directorySize: Long = 0
                        if (files != null) {
                            for (file in files) {
                                directorySize += file.length()
                            }
                        }

                        // Files are deleted in path order, oldest first for names made of date and
                        // index, until the total is strictly below the limit. For example, 5 MiB
                        // of 1 MiB files drops to 4 MiB after one delete, which is not below 4
                        // MiB, so a second file goes and the loop stops at 3 MiB.
                        if (directorySize > MAX_DEBUG_LOG_FILES_SIZE) {
                            files.sortWith(Comparator(SecondaryFilePathComparator))
                            for (file in files!!) {
                                val fileSize = file.length()
                                if (file.delete()) {
                                    directorySize -= fileSize
                                }
                                if (directorySize < MAX_DEBUG_LOG_FILES_SIZE) {
                                    break
                                }
                            }
                        }
                        // Pruning runs only here, before a stream is opened, so the directory can
                        // grow past the limit while a file is being written.
                        openLogFile()
                    }

                    if (outputStream != null) {
                        // trimIndent drops the blank first and last lines and the common indent,
                        // leaving a newline followed by the timestamp and a dash, so each entry
                        // starts on its own line.
                        val timestamp = "\n\n                    ${timestampFormat.format(Date())}-\n                    ".trimIndent()
                        try {
                            val timeBytes = timestamp.toByteArray(StandardCharsets.UTF_8)
                            val logBytes = logMessage.toByteArray(StandardCharsets.UTF_8)
                            outputStream!!.write(timeBytes)
                            outputStream!!.write(logBytes)
                            outputStream!!.flush()
                            // Counts plaintext bytes, not the encrypted size on disk.
                            bytesWritten += timeBytes.size + logBytes.size.toLong()
                            // Closing here makes the next write go through openLogFile again,
                            // which checks the file's size on disk to keep it or roll to the next
                            // index.
                            if (bytesWritten > SINGLE_FILE_LOG_SIZE) {
                                closeStream()
                            }
                        } catch (e: Exception) {
                            logError("Exception while writing to log file " + e.message)
                        }

                    }
                }
            }

            // If the name matches today's file at the current index, ignoring case, the open
            // stream is first closed without the end marker so the next write reopens a file; the
            // named file is then deleted whether or not it matched.
            MESSAGE_DELETE_FILE -> {
                val fileName = msg.obj as String
                if (fileName != null) {
                    val file = File(fileName)
                    if (outputStream != null) {
                        val currentFile = createNewLogFile()

                        try {

                            if (currentFile != null) {
                                val currentFileName = currentFile.name

                                if (currentFileName.equals(file.name, ignoreCase = true)) {
                                    outputStream!!.close()
                                    outputStream = null
                                }
                            }
                        } catch (e: Exception) {
                            logError("Error closing the stream::" + e.message)
                        }

                    }

                    file.delete()
                }
            }

            // The listing is taken before closeStream. nextLogFile then moves fileIndex past it
            // and saves that path as LastUsedFileName, so later writes go to a new file that is
            // not in the handed-over list. The list is sorted by path and passed to the listener
            // with the trigger flag.
            MESSAGE_UPLOAD_ALL_FILES -> {
                val files = logDirectory!!.listFiles()

                closeStream()
                val nextFile = nextLogFile()
                val sp = PreferenceManager.getDefaultSharedPreferences(context)
                val editor = sp.edit()
                editor.putString("LastUsedFileName", nextFile!!.absolutePath).apply()

                if (files.size > 0) {
                    files.sortWith(Comparator(FilePathComparator))
                }

                listener?.encryptFiles(files, msg.obj as Boolean)
            }

            // Closes any open stream without the end marker and deletes every file in the
            // directory; fileIndex is left unchanged.
            MESSAGE_DELETE_ALL_LOG_FILES -> {
                if (outputStream != null) {
                    try {
                        outputStream!!.close()
                        outputStream = null
                    } catch (e: Exception) {
                        logError("Error closing the stream::" + e.message)
                    }

                }

                val filesToDelete = logDirectory!!.listFiles()

                if (filesToDelete != null) {
                    for (file in filesToDelete) {
                        file.delete()
                    }
                }
            }

            // Closes the current file with its end marker, then tells the caller it is done by
            // sending arg1 as an empty message to the Handler it supplied.
            MESSAGE_FINALIZE_LOG_FILE -> {
                closeStream()
                val replyHandler = msg.obj as Handler
                replyHandler.sendEmptyMessage(msg.arg1)
            }
        }
        return false
    }

    /**
     * Entries are queued in send order behind earlier messages; if the looper is not ready yet the
     * entry is dropped.
     */
    fun sendLogToFile(entry : String?) {
        messageHandler?.let {
            val message = it.obtainMessage(MESSAGE_WRITE_LOG)
            message.obj = entry
            it.sendMessage(message)
        }
    }

    /**
     * Queued normally, so writes already pending are done first and their files are deleted with
     * the rest.
     */
    fun sendDeleteAllLogFiles() {
        messageHandler?.let {
            val message = it.obtainMessage(MESSAGE_DELETE_ALL_LOG_FILES)
            it.sendMessage(message)
        }
    }

    /**
     * Posted at the front of the queue so it runs before pending writes; several front-of-queue
     * messages run in the reverse of their send order.
     */
    fun sendDeleteFile(fileName: String?) {
        messageHandler?.let {
            val message = it.obtainMessage(MESSAGE_DELETE_FILE)
            message.obj = fileName
            it.sendMessageAtFrontOfQueue(message)
        }
    }

    /**
     * Also sent to the front, so entries still queued are written to the file that follows the
     * upload.
     */
    fun sendUploadAllFiles(trigger: Boolean) {
        messageHandler?.let {
            val message = it.obtainMessage(MESSAGE_UPLOAD_ALL_FILES)
            message.obj = trigger
            it.sendMessageAtFrontOfQueue(message)
        }
    }

    /**
     * Sent to the front so the reply comes without waiting for queued writes, which then go to a
     * newly opened file.
     */
    fun sendFinalizeLogFile(handler: Handler?, what: Int) {
        messageHandler?.let {
            val message = it.obtainMessage(MESSAGE_FINALIZE_LOG_FILE)
            message.obj = handler
            message.arg1 = what
            it.sendMessageAtFrontOfQueue(message)
        }
    }

    /**
     * Runs on the caller's thread: closes the stream without the end marker, leaving outputStream
     * set, and quits the looper, which drops any messages still queued. Does nothing when init
     * failed.
     */
    fun closeAndQuit() {
        // Flush the streams before quitting the thread
        if (enabled.get()) {
            try {
                if (outputStream != null) outputStream!!.close()
            } catch (e: IOException) {
                Log.e(TAG, "Error closing the stream ${e.message}")
            }

            quit()
        }
    }

    /**
     * For example, fileIndex 3 gives ==Start (3)== and a newline.
     */
    private fun buildSessionHeader() : String {
        return String.format("==Start (%d)==\n", fileIndex)
    }

    /**
     * Builds the device block written after the header; if the package lookup fails the build
     * shows as XX (0). The Android ID is read from Settings.Secure on each call.
     */
    private fun buildDeviceInfo() : String {
        var appVersionName : String?
        var appVersionNumber = 0

        val appPackageName = context!!.packageName
        var pinfo : PackageInfo? = null
        try {
            pinfo = context.packageManager.getPackageInfo(appPackageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            // Ignored
        }

        if (pinfo != null) {
            appVersionName = pinfo.versionName
            appVersionNumber = pinfo.versionCode
        } else {
            appVersionName = "XX"
        }

        val appOsVersion = Build.VERSION.SDK_INT
        val appOsRelease = Build.VERSION.RELEASE
        val hardwareModel = Build.MODEL

        val androidID = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

        return String.format("\nPackage: %s\nBuild: %s (%d)\nAndroid ID: %s\nHardware Model: %s\nOS Version: %s %s\n\n",
            appPackageName, appVersionName, appVersionNumber, androidID, hardwareModel, appOsRelease, appOsVersion)
    }

    /**
     * Path saved by openLogFile or the upload branch, or "0" when none has been saved; crashLog
     * reads this file first.
     */
    fun getLastUsedFileName(): String? {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        return sp.getString("LastUsedFileName", "0")
    }

    /**
     * Closes on the caller's thread without writing the end marker, unlike closeStream.
     */
    fun closeOutputStream() {
        try {
            if (outputStream != null) {
                outputStream!!.close()
                outputStream = null
            }
        } catch (e : IOException) {
            logError("Exception in closing the output stream ${e.message}")
        }

    }

    /**
     * Posts one MESSAGE_UPLOAD_TIMER_TRIGGER after DEVICE_PROBE_INTERVAL of 120000 ms, two
     * minutes; it does not repeat by itself.
     */
    fun scheduleUploadTimer() {
        messageHandler?.let {
            Log.d(TAG, "Setting up the upload timer")
            val timerMsg = it.obtainMessage(MESSAGE_UPLOAD_TIMER_TRIGGER)
            it.sendMessageDelayed(timerMsg, DEVICE_PROBE_INTERVAL)
        }
    }

    /**
     * Removes any timer message that has not yet run.
     */
    fun cancelUploadTimer() {
        messageHandler?.let {
            Log.d(TAG, "Stopping up the upload timer")
            it.removeMessages(MESSAGE_UPLOAD_TIMER_TRIGGER)
        }
    }

    @Throws(Exception::class)
    fun readDecryptedFile(file: File): String {
        var outStr = ""
        if (!file.exists()) {
            return outStr
        }

        val stream = CryptoUtils.openDecryptingStream(file, listener?.secretKey!!, context)
        val scanner = Scanner(stream).useDelimiter("\\A")
        if (scanner.hasNext()) outStr = scanner.next()
        stream.close()
        return outStr
    }

    companion object {

        private const val TAG = "LogFile"
        private val DEBUG = true

        private const val MESSAGE_WRITE_LOG : Int = 10000
        private const val MESSAGE_DELETE_FILE : Int = 10002
        private const val MESSAGE_DELETE_ALL_LOG_FILES : Int = 10003
        private const val MESSAGE_UPLOAD_TIMER_TRIGGER : Int = 10004
        private const val MESSAGE_UPLOAD_ALL_FILES : Int = 10001
        private const val MESSAGE_FINALIZE_LOG_FILE : Int = 10005

        /**
         * 1 MiB per file before rollover and 4 MiB for the whole directory before pruning.
         */
        private const val SINGLE_FILE_LOG_SIZE = 1048576L
        private const val MAX_DEBUG_LOG_FILES_SIZE = 4194304L
        private const val DEVICE_PROBE_INTERVAL = 120000L

        /**
         * Holds the saved path that findLastFileIndex last read from preferences.
         */
        private var lastUsedFileName : String? = null

        private var instance : LogFileThread? = null

        /**
         * Only the first call constructs and starts the thread with its context and listener;
         * later calls return that same instance and ignore their arguments.
         */
        fun getOrCreate(context: Context?, listener: FileTreeEncryptor): LogFileThread? {
            if (instance == null) {
                instance = LogFileThread(context, listener)
            }
            return instance
        }
    }
}

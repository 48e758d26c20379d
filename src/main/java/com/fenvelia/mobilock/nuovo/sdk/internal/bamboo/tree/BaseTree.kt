/*
 * Sends filtered log lines to a file writer obtained from LogFileThread.getOrCreate when the tree
 * is built. log keeps only ANY or PUSH targets whose priority is at least getSettings(), then
 * forwards "level tag: message". setEnabled and flush pass upload and delete requests to the same
 * writer.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.tree

import android.content.Context
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.LogLevel
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.LogListener
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.LogTarget

abstract class BaseTree(context: Context?) : BaseTree2(), LogListener, FileTreeEncryptor {
    companion object

    @JvmField
    internal val writer: LogFileThread?

    init {
        this.writer = LogFileThread.getOrCreate(context, this)
    }

    override fun log(priority: Int, tag: String?, message: String?, t: Throwable?, plantType: LogTarget) {
        if (isEnabled() && getSettings().priority <= priority && (plantType == LogTarget.ANY || plantType == LogTarget.PUSH)) {
            val level = LogLevel.fromPriority(priority)
            // Messages are cut, not split: a 5000-character message keeps only its first 4000
            // characters, and a null message throws.
            val log = message!!.substring(0, Math.min(message.length, 4000))
            writer!!.sendLogToFile("$level $tag: $log")
        }
    }

    override fun isEnabled(): Boolean {
        // override it
        return true
    }

    fun setEnabled(status: Boolean) {
        // The flag goes to the writer's upload request and does not change what isEnabled returns.
        writer!!.sendUploadAllFiles(status)
    }

    fun flush() {
        writer!!.sendDeleteAllLogFiles()
    }

    override fun getSettings(): LogLevel {
        return LogLevel.INFO
    }

    override fun getTag(): String? {
        val tag = super.getTag()
        return tag ?: createStackElementTag(Throwable().stackTrace)
    }
}

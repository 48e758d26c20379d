package com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.tree

import android.util.Log
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.LogTarget
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Base of every planted tree: formats a level call and hands one line to [log].
 */
abstract class BaseTree2 {
    @JvmField
    val localTag: ThreadLocal<String?> = ThreadLocal()

    /** The tag set by Bamboo.setTag for this thread, used once. */
    open fun getTag(): String? {
        val tag = localTag.get()
        if (tag != null) localTag.remove()
        return tag
    }

    /** The simple name of the calling class, found below the logging frames. */
    fun createStackElementTag(stackTrace: Array<StackTraceElement>): String? {
        val element = stackTrace.firstOrNull { !it.className.startsWith(BaseTree2::class.java.`package`!!.name) &&
                !it.className.contains(".bamboo.") } ?: return null
        return element.className.substringAfterLast('.').substringBefore('$')
    }

    abstract fun log(priority: Int, tag: String?, message: String?, t: Throwable?, plantType: LogTarget)

    private fun prepareLog(priority: Int, t: Throwable?, target: LogTarget, format: String?, args: Array<out Any?>) {
        var message = if (format != null && args.isNotEmpty()) String.format(format, *args) else format ?: ""
        if (t != null) {
            val sw = StringWriter()
            t.printStackTrace(PrintWriter(sw, false))
            message = if (message.isEmpty()) sw.toString() else message + "\n" + sw
        }
        if (message.isEmpty()) return
        log(priority, getTag(), message, t, target)
    }

    open fun logVerbose(tag: LogTarget, format: String, vararg args: Any?) = prepareLog(Log.VERBOSE, null, tag, format, args)
    open fun logVerboseThrowable(t: Throwable?, tag: LogTarget, format: String, vararg args: Any?) = prepareLog(Log.VERBOSE, t, tag, format, args)
    open fun logDebug(tag: LogTarget, format: String, vararg args: Any?) = prepareLog(Log.DEBUG, null, tag, format, args)
    open fun logDebugThrowable(t: Throwable?, tag: LogTarget, format: String, vararg args: Any?) = prepareLog(Log.DEBUG, t, tag, format, args)
    open fun logInfo(tag: LogTarget, format: String, vararg args: Any?) = prepareLog(Log.INFO, null, tag, format, args)
    open fun logInfoThrowable(t: Throwable?, tag: LogTarget, format: String, vararg args: Any?) = prepareLog(Log.INFO, t, tag, format, args)
    open fun logWarn(tag: LogTarget, format: String, vararg args: Any?) = prepareLog(Log.WARN, null, tag, format, args)
    open fun logWarnThrowable(t: Throwable?, tag: LogTarget, format: String, vararg args: Any?) = prepareLog(Log.WARN, t, tag, format, args)
    open fun logError(tag: LogTarget, format: String, vararg args: Any?) = prepareLog(Log.ERROR, null, tag, format, args)
    open fun logErrorThrowable(t: Throwable?, tag: LogTarget, format: String, vararg args: Any?) = prepareLog(Log.ERROR, t, tag, format, args)
    open fun logAssert(tag: LogTarget, format: String, vararg args: Any?) = prepareLog(Log.ASSERT, null, tag, format, args)
    open fun logAssertThrowable(t: Throwable?, tag: LogTarget, format: String, vararg args: Any?) = prepareLog(Log.ASSERT, t, tag, format, args)
}

/*
 * Routes SDK logging calls to every registered BaseTree2. Each companion function delegates to a
 * private broadcast tree, which loops over a volatile array snapshot of the planted trees and
 * forwards the same call to each one. plant, uproot and uprootAll change the backing list while
 * holding its lock and then replace the snapshot, so dispatch reads the array without locking. The
 * many short aliases each map to one level function with LogTarget.ANY, and the "WithUser"
 * variants append the current process's user handle to the message.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.bamboo

import android.os.Process
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.tree.BaseTree2
import java.util.Collections

/**
 * Static logging facade that dispatches every call to the planted trees.
 */
class Bamboo {

    /**
     * Constructing Bamboo always throws, so only the companion members can be used.
     */
    init {
        throw AssertionError("No instances.")
    }

    /**
     * forest is the authoritative list and is changed only inside synchronized(forest). treeArray
     * is a copy rebuilt after every change, and dispatch reads it without taking the lock.
     */
    companion object {
        /**
         * The planted trees.
         */
        private val forest = ArrayList<BaseTree2>()

        /**
         * This shared zero-length array is the initial snapshot and the one uprootAll restores, so
         * an empty forest forwards to no tree without allocating.
         */
        private val EMPTY_TREES = arrayOf<BaseTree2>()

        /** Snapshot of the planted trees used for dispatching.  */
        @Volatile
        private var treeArray = EMPTY_TREES

        /**
         * Only the per-level methods forward to trees. Any call that reaches log on this tree
         * throws AssertionError instead of writing output.
         */
        private val broadcast = object : BaseTree2() {
            override fun log(priority: Int, tag: String?, message: String?, t: Throwable?, plantType: LogTarget) {
                throw AssertionError("Missing override for log method.")
            }

            override fun logDebug(tag: LogTarget, format: String, vararg args: Any?) {
                // The for-in reads treeArray once, at the start. If a plant or uproot replaces the
                // field mid-loop, this call keeps iterating the old array and neither sees the
                // change nor fails.
                for (tree in treeArray) {
                    tree?.logDebug(tag, format, *args)
                }
            }

            // The tree methods take the throwable first. The public companion functions take the
            // tag first and swap the two when delegating.
            override fun logDebugThrowable(t: Throwable?, tag: LogTarget, format: String, vararg args: Any?) {
                for (tree in treeArray) {
                    tree?.logDebugThrowable(t, tag, format, *args)
                }
            }

            override fun logInfo(tag: LogTarget, format: String, vararg args: Any?) {
                for (tree in treeArray) {
                    tree?.logInfo(tag, format, *args)
                }
            }

            override fun logInfoThrowable(t: Throwable?, tag: LogTarget, format: String, vararg args: Any?) {
                for (tree in treeArray) {
                    tree?.logInfoThrowable(t, tag, format, *args)
                }
            }

            override fun logWarn(tag: LogTarget, format: String, vararg args: Any?) {
                for (tree in treeArray) {
                    tree?.logWarn(tag, format, *args)
                }
            }

            override fun logWarnThrowable(t: Throwable?, tag: LogTarget, format: String, vararg args: Any?) {
                for (tree in treeArray) {
                    tree?.logWarnThrowable(t, tag, format, *args)
                }
            }

            override fun logError(tag: LogTarget, format: String, vararg args: Any?) {
                for (tree in treeArray) {
                    tree?.logError(tag, format, *args)
                }
            }

            override fun logErrorThrowable(t: Throwable?, tag: LogTarget, format: String, vararg args: Any?) {
                for (tree in treeArray) {
                    tree?.logErrorThrowable(t, tag, format, *args)
                }
            }

            override fun logVerbose(tag: LogTarget, format: String, vararg args: Any?) {
                for (tree in treeArray) {
                    tree?.logVerbose(tag, format, *args)
                }
            }

            override fun logVerboseThrowable(t: Throwable?, tag: LogTarget, format: String, vararg args: Any?) {
                for (tree in treeArray) {
                    tree?.logVerboseThrowable(t, tag, format, *args)
                }
            }

            override fun logAssert(tag: LogTarget, format: String, vararg args: Any?) {
                for (tree in treeArray) {
                    tree?.logAssert(tag, format, *args)
                }
            }

            override fun logAssertThrowable(t: Throwable?, tag: LogTarget, format: String, vararg args: Any?) {
                for (tree in treeArray) {
                    tree?.logAssertThrowable(t, tag, format, *args)
                }
            }
        }

        /**
         * Verbose logging
         */
        fun logVerbose(tag: LogTarget, format: String, vararg args: Any?) = broadcast.logVerbose(tag, format, *args)
        /**
         * The tag is moved after t here. For example, logVerboseThrowable(tag, ex, "x") becomes
         * broadcast.logVerboseThrowable(ex, tag, "x").
         */
        fun logVerboseThrowable(tag: LogTarget, t: Throwable?, format: String, vararg args: Any?) = broadcast.logVerboseThrowable(t, tag, format, *args)
        /**
         * Uses LogTarget.ANY as the tag. The format and args reach every tree unchanged, so each
         * tree does its own formatting.
         */
        fun verbose(message: String, vararg args: Any?) = logVerbose(LogTarget.ANY, message, *args)
        fun verboseThrowable(t: Throwable?, message: String, vararg args: Any?) {
            logVerboseThrowable(LogTarget.ANY, t, message, *args)
        }

        /** Returns the tree that dispatches to all planted trees.  */
        fun asTree(): BaseTree2 = broadcast

        /** Sets the thread-local tag on every planted tree.  */
        fun setTag(tag: String?): BaseTree2 {
            // Calls set on each currently planted tree's localTag and skips trees whose localTag
            // is null. Trees planted after this call do not get the tag.
            for (tree in treeArray) {
                tree?.localTag?.set(tag)
            }
            // Returning broadcast allows chaining, as in setTag("X").logDebug(LogTarget.ANY,
            // "msg"), which forwards to all trees.
            return broadcast
        }

        fun logDebug(tag: LogTarget, format: String, vararg args: Any?) = broadcast.logDebug(tag, format, *args)
        fun logDebugThrowable(tag: LogTarget, t: Throwable?, format: String, vararg args: Any?) = broadcast.logDebugThrowable(t, tag, format, *args)

        /**
         * Adds a new logging tree.
         */
        fun plant(tree: BaseTree2?) {
            // A null tree is rejected before the lock is taken, so forest never holds null.
            if (tree == null) throw NullPointerException("tree == null")
            // Planting broadcast would make it forward each call to itself, recursing without end.
            require(tree !== broadcast) { "Cannot plant Bamboo into itself." }
            // Adding and rebuilding the snapshot under one lock stops concurrent plants from
            // overwriting each other's snapshot. Planting the same tree twice adds it twice, so it
            // then receives every message twice.
            synchronized(forest) {
                forest.add(tree)
                treeArray = forest.toTypedArray()
            }
        }

        /**
         * Debug logging
         */
        fun debugWithUser(message: String, vararg args: Any?) {
            // The handle text is joined to the format before the args are applied. For example,
            // "sync done" becomes "sync done in user: " followed by the handle's string form.
            logDebug(LogTarget.ANY, message + " in user: " + Process.myUserHandle(), *args)
        }

        /**
         * Same as logDebugThrowable(LogTarget.ANY, t, message, args).
         */
        fun debugThrowable(t: Throwable?, message: String, vararg args: Any?) =
                Bamboo.logDebugThrowable(LogTarget.ANY, t, message, *args)

        /** Return a read-only list of all planted trees.  */
        val trees: List<BaseTree2>
            get() = synchronized(forest) { Collections.unmodifiableList(ArrayList(forest)) }

        /**
         * Info Logging
         */
        fun logInfo(tag: LogTarget, format: String, vararg args: Any?) = broadcast.logInfo(tag, format, *args)
        fun logInfoThrowable(tag: LogTarget, t: Throwable?, format: String, vararg args: Any?) = broadcast.logInfoThrowable(t, tag, format, *args)

        /**
         * remove drops only the first equal occurrence. If the tree is absent, require throws
         * IllegalArgumentException and the snapshot is left untouched.
         */
        fun uproot(tree: BaseTree2) {
            synchronized(forest) {
                require(forest.remove(tree)) { "Cannot uproot tree which is not planted: $tree" }
                treeArray = forest.toTypedArray()
            }
        }

        /**
         * Info-level counterpart of debugWithUser. It appends the same user suffix.
         */
        fun infoWithUser(message: String, vararg args: Any?) {
            logInfo(LogTarget.ANY, message + " in user: " + Process.myUserHandle(), *args)
        }

        /**
         * The throwable goes to every tree alongside the suffixed message.
         */
        fun infoThrowableWithUser(t: Throwable?, message: String, vararg args: Any?) {
            logInfoThrowable(LogTarget.ANY, t, message + " in user: " + Process.myUserHandle(), *args)
        }

        /**
         * Assigning EMPTY_TREES inside the lock keeps the snapshot in step with the cleared list.
         */
        fun uprootAll() {
            synchronized(forest) {
                forest.clear()
                treeArray = EMPTY_TREES
            }
        }

        /**
         * Warn based logging
         */
        fun logWarn(tag: LogTarget, format: String, vararg args: Any?) = broadcast.logWarn(tag, format, *args)
        fun logWarnThrowable(tag: LogTarget, t: Throwable?, format: String, vararg args: Any?) = broadcast.logWarnThrowable(t, tag, format, *args)
        /**
         * Warn-level user variant. The suffix is added before the args are formatted.
         */
        fun warnWithUser(message: String, vararg args: Any?) {
            logWarn(LogTarget.ANY, message + " in user: " + Process.myUserHandle(), *args)
        }

        /**
         * Shortcut that logs at warn level with the throwable and tag ANY.
         */
        fun warnThrowable(t: Throwable?, message: String, vararg args: Any?) =
                logWarnThrowable(LogTarget.ANY, t, message, *args)

        /**
         * Error level logging
         */
        fun logError(tag: LogTarget, format: String, vararg args: Any?) = broadcast.logError(tag, format, *args)
        fun logErrorThrowable(tag: LogTarget, t: Throwable?, format: String, vararg args: Any?) = broadcast.logErrorThrowable(t, tag, format, *args)
        /**
         * Error level with tag ANY. The overloads below with a leading Throwable route to
         * logErrorThrowable instead.
         */
        fun error(message: String, vararg args: Any?) = logError(LogTarget.ANY, message, *args)
        fun errorThrowable(t: Throwable?, message: String, vararg args: Any?) =
                logErrorThrowable(LogTarget.ANY, t, message, *args)

        /**
         * Assert level logging
         */
        fun logAssert(tag: LogTarget, format: String, vararg args: Any?) = broadcast.logAssert(tag, format, *args)
        fun logAssertThrowable(tag: LogTarget, t: Throwable?, format: String, vararg args: Any?) = broadcast.logAssertThrowable(t, tag, format, *args)
        /**
         * Goes to the assert level, which LogLevel labels "[WTF]".
         */
        fun wtf(message: String, vararg args: Any?) = logAssert(LogTarget.ANY, message, *args)
        fun wtfThrowable(t: Throwable?, message: String, vararg args: Any?) =
                logAssertThrowable(LogTarget.ANY, t, message, *args)

        /**
         * Short forms the SDK calls: info (i, info, log, logInfo, logMessage, logValue), debug (d,
         * debug, logDebug), warn (w, logWarning) and error (e, error, logError, logException,
         * exception). A throwable, when given, comes first.
         */
        fun i(message: String, vararg args: Any?) = logInfo(LogTarget.ANY, message, *args)
        fun info(message: String, vararg args: Any?) = logInfo(LogTarget.ANY, message, *args)
        fun log(message: String, vararg args: Any?) = logInfo(LogTarget.ANY, message, *args)
        /**
         * This overload differs from logInfo(tag, format, args) by its first parameter type, so a
         * leading String selects this one and a leading LogTarget selects the tagged one.
         */
        fun logInfo(message: String, vararg args: Any?) = logInfo(LogTarget.ANY, message, *args)
        fun logMessage(message: String, vararg args: Any?) = logInfo(LogTarget.ANY, message, *args)
        fun logValue(message: String, vararg args: Any?) = logInfo(LogTarget.ANY, message, *args)
        fun d(message: String, vararg args: Any?) = logDebug(LogTarget.ANY, message, *args)
        fun debug(message: String, vararg args: Any?) = logDebug(LogTarget.ANY, message, *args)
        fun logDebug(message: String, vararg args: Any?) = logDebug(LogTarget.ANY, message, *args)
        fun w(message: String, vararg args: Any?) = logWarn(LogTarget.ANY, message, *args)
        fun logWarning(message: String, vararg args: Any?) = logWarn(LogTarget.ANY, message, *args)
        fun e(message: String, vararg args: Any?) = logError(LogTarget.ANY, message, *args)
        /**
         * Overload chosen when the first argument is a Throwable. It logs at error level with t
         * attached.
         */
        fun e(t: Throwable?, message: String, vararg args: Any?) = logErrorThrowable(LogTarget.ANY, t, message, *args)
        fun error(t: Throwable?, message: String, vararg args: Any?) = logErrorThrowable(LogTarget.ANY, t, message, *args)
        fun logError(message: String, vararg args: Any?) = logError(LogTarget.ANY, message, *args)
        fun logError(t: Throwable?, message: String, vararg args: Any?) = logErrorThrowable(LogTarget.ANY, t, message, *args)
        fun logException(t: Throwable?, message: String, vararg args: Any?) = logErrorThrowable(LogTarget.ANY, t, message, *args)
        fun exception(t: Throwable?, message: String, vararg args: Any?) = logErrorThrowable(LogTarget.ANY, t, message, *args)
        /**
         * Error-level user variant. It has no throwable.
         */
        fun logErrorWithUser(message: String, vararg args: Any?) = logError(LogTarget.ANY, message + " in user: " + Process.myUserHandle(), *args)
        /**
         * Overloads warnWithUser from above by taking a throwable first. It behaves exactly like
         * warnThrowableWithUser.
         */
        fun warnWithUser(t: Throwable?, message: String, vararg args: Any?) = logWarnThrowable(LogTarget.ANY, t, message + " in user: " + Process.myUserHandle(), *args)
        fun warnThrowableWithUser(t: Throwable?, message: String, vararg args: Any?) = logWarnThrowable(LogTarget.ANY, t, message + " in user: " + Process.myUserHandle(), *args)
        /**
         * Debug-level user variant that carries a throwable.
         */
        fun debugThrowableWithUser(t: Throwable?, message: String, vararg args: Any?) = logDebugThrowable(LogTarget.ANY, t, message + " in user: " + Process.myUserHandle(), *args)
    }
}

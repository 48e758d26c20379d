/*
 * Pairs each Android Log priority constant with a severity level that prints as a bracketed label,
 * and can map a priority integer back to its level.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.bamboo

import android.util.Log

/**
 * Log enum to define the logging severity
 */
enum class LogLevel(val priority: Int) {
    VERBOSE(Log.VERBOSE) {
        override fun toString(): String {
            return "[VERBOSE]"
        }
    },
    DEBUG(Log.DEBUG) {
        override fun toString(): String {
            return "[DEBUG]"
        }
    },
    INFO(Log.INFO) {
        override fun toString(): String {
            return "[INFO]"
        }
    },
    WARN(Log.WARN) {
        override fun toString(): String {
            return "[WARN]"
        }
    },
    ERROR(Log.ERROR) {
        override fun toString(): String {
            return "[ERROR]"
        }
    },
    /**
     * Its label is "[WTF]", not "[ASSERT]".
     */
    ASSERT(Log.ASSERT) {
        override fun toString(): String {
            return "[WTF]"
        }
    };

    companion object {
        private val levelsByPriority = HashMap<Int, LogLevel>()

        /**
         * Runs once when the companion initializes, after all six entries exist, so the map holds
         * every level.
         */
        init {
            for (level in values()) {
                levelsByPriority[level.priority] = level
            }
        }

        /**
         * fromPriority(Log.INFO) gives INFO. Any other integer, such as 0, gives null.
         */
        fun fromPriority(priority: Int): LogLevel? {
            return levelsByPriority[priority]
        }
    }
}

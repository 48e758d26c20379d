/*
 * Forwards java.util.logging records to LogWriter, translating each record's level through
 * LevelMapper.
 */
package logging

import java.util.logging.Handler
import java.util.logging.LogRecord

/**
 * java.util.logging.Handler that forwards every record to [LogWriter].
 */
object LogHandler : Handler() {

    override fun publish(record: LogRecord) {
        LogWriter.write(
            record.loggerName,
            LevelMapper.map(record),
            record.message,
            record.thrown
        )
    }

    /**
     * Both are no-ops because this handler keeps no buffer or open resource.
     */
    override fun flush() {}
    override fun close() {}
}

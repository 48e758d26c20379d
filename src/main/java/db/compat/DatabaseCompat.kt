package db.compat

import android.annotation.SuppressLint
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Fallback that cannot execute SQL and always reports itself as disabled.
 */
object DatabaseCompat {

    @JvmStatic
    @Suppress("unused", "UNUSED_PARAMETER")
    fun execSql(database: SupportSQLiteDatabase?, sql: String, @SuppressLint("ArrayReturn") args: Array<Any?>?) {
        // Throws on every call, whatever the arguments, including null database or args.
        throw UnsupportedOperationException()
    }

    @JvmStatic
    @Suppress("unused")
    fun isEnabled(database: SupportSQLiteDatabase?): Boolean {
        // Never depends on database; callers can check this before calling execSql.
        return false
    }
    
}

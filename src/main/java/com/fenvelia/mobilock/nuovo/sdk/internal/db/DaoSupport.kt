package com.fenvelia.mobilock.nuovo.sdk.internal.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery

/**
 * The queries the hand-written DAOs share: rows read through a mapper, rows written as
 * ContentValues. Values always go in as bound arguments.
 */
open class DaoSupport(@JvmField val db: RoomDatabase) {

    fun <T> queryList(sql: String, args: Array<Any?>, mapper: (Cursor) -> T): List<T> {
        val result = ArrayList<T>()
        db.query(SimpleSQLiteQuery(sql, args)).use { cursor ->
            while (cursor.moveToNext()) result.add(mapper(cursor))
        }
        return result
    }

    fun <T> queryOne(sql: String, args: Array<Any?>, mapper: (Cursor) -> T): T? = queryList(sql, args, mapper).firstOrNull()

    fun replace(table: String, values: ContentValues): Long =
        db.openHelper.writableDatabase.insert(table, SQLiteDatabase.CONFLICT_REPLACE, values)

    fun update(table: String, values: ContentValues, where: String, args: Array<Any?>): Int =
        db.openHelper.writableDatabase.update(table, SQLiteDatabase.CONFLICT_REPLACE, values, where, args)

    fun delete(table: String, where: String?, args: Array<Any?>?): Int =
        db.openHelper.writableDatabase.delete(table, where, args)

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()

        fun Cursor.string(column: String): String? = getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getString(it) }
        fun Cursor.long(column: String): Long = getColumnIndex(column).let { if (it < 0) 0L else getLong(it) }
        fun Cursor.int(column: String): Int = getColumnIndex(column).let { if (it < 0) 0 else getInt(it) }
        fun Cursor.double(column: String): Double? = getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getDouble(it) }
    }
}

/*
 * Stores and reads lock schedule analytics records in the lock_schedule_analytics table through
 * Room. The constructor builds one insertion adapter and one shared delete statement for the given
 * database, and each write runs inside its own transaction. The three readers share one pattern:
 * acquire a pooled query, bind its arguments, open a cursor, resolve column indexes by name, copy
 * each row into a LockScheduleAnalytics, then close the cursor and release the query in a finally
 * block.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockScheduleAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LockScheduleAnalyticsDaoImpl implements LockScheduleAnalyticsDao {
  /**
   * The database that every query and transaction in this class runs against; the insertion
   * adapter and delete statement are built on this same instance.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<LockScheduleAnalytics> __insertionAdapter;

  /**
   * Compiled once and shared, so each use must acquire it first and release it afterwards.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LockScheduleAnalyticsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapter = new LockScheduleAnalyticsInsertionAdapter(__db);
    this.__preparedStmtOfDeleteAll = new LockScheduleAnalyticsDeleteAllStatement(__db);
  }

  @Override
  public void insert(LockScheduleAnalytics model) {
    // Throws if called from within a suspending transaction, before any database work or
    // transaction starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds the model and runs the insert-or-replace; setTransactionSuccessful is
      // reached only if this did not throw, so a failed insert is rolled back by endTransaction.
      __insertionAdapter.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released in the finally block after
    // endTransaction, so the shared statement is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LockScheduleAnalytics getByScheduleIdAndStatus(String scheduleId, int status) {
    final String _sql = "SELECT * FROM lock_schedule_analytics WHERE schedule_unique_id=? AND status=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null scheduleId is bound as SQL NULL, and since schedule_unique_id=NULL is never true in
    // SQL, such a call finds no row and returns null.
    if (scheduleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scheduleId);
    }
    _argIndex = 2;
    // The int status is widened to a long for binding without loss.
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by column name once per query, so a column missing from the result
      // makes this throw rather than read the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "schedule_unique_id");
      final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
      final int _cursorIndexOfMStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final LockScheduleAnalytics _result;
      // LIMIT 1 leaves at most one row; with none, moveToFirst is false and the method returns
      // null instead of throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpScheduleId;
        if (_cursor.isNull(_cursorIndexOfMScheduleId)) {
          _tmpScheduleId = null;
        } else {
          _tmpScheduleId = _cursor.getString(_cursorIndexOfMScheduleId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfMName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfMName);
        }
        final long _tmpDateTime;
        _tmpDateTime = _cursor.getLong(_cursorIndexOfMDateTime);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfMStatus);
        // The constructor takes only the four data columns, so the row id is copied into mId
        // afterwards.
        _result = new LockScheduleAnalytics(_tmpScheduleId,_tmpName,_tmpDateTime,_tmpStatus);
        _result.mId = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, including a failed column lookup, so neither the cursor nor the pooled
      // query is left open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LockScheduleAnalytics> getAll() {
    final String _sql = "SELECT * FROM lock_schedule_analytics";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "schedule_unique_id");
      final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
      final int _cursorIndexOfMStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      // Capacity comes from the row count; when the table is empty the loop never runs and an
      // empty list is returned, not null.
      final List<LockScheduleAnalytics> _result = new ArrayList<LockScheduleAnalytics>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LockScheduleAnalytics _item;
        final String _tmpScheduleId;
        if (_cursor.isNull(_cursorIndexOfMScheduleId)) {
          _tmpScheduleId = null;
        } else {
          _tmpScheduleId = _cursor.getString(_cursorIndexOfMScheduleId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfMName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfMName);
        }
        final long _tmpDateTime;
        _tmpDateTime = _cursor.getLong(_cursorIndexOfMDateTime);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfMStatus);
        _item = new LockScheduleAnalytics(_tmpScheduleId,_tmpName,_tmpDateTime,_tmpStatus);
        // Like the single-row readers, mId is filled in after construction.
        _item.mId = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LockScheduleAnalytics getLatestByScheduleId(String scheduleId) {
    // ORDER BY id DESC LIMIT 1 picks the row with the highest id for this schedule; for stored ids
    // 3, 7 and 5 it returns the row with id 7.
    final String _sql = "SELECT * FROM lock_schedule_analytics WHERE schedule_unique_id=? ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in getByScheduleIdAndStatus, a null scheduleId matches no row and the method returns
    // null.
    if (scheduleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scheduleId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "schedule_unique_id");
      final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
      final int _cursorIndexOfMStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final LockScheduleAnalytics _result;
      if(_cursor.moveToFirst()) {
        final String _tmpScheduleId;
        if (_cursor.isNull(_cursorIndexOfMScheduleId)) {
          _tmpScheduleId = null;
        } else {
          _tmpScheduleId = _cursor.getString(_cursorIndexOfMScheduleId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfMName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfMName);
        }
        final long _tmpDateTime;
        _tmpDateTime = _cursor.getLong(_cursorIndexOfMDateTime);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfMStatus);
        _result = new LockScheduleAnalytics(_tmpScheduleId,_tmpName,_tmpDateTime,_tmpStatus);
        _result.mId = _cursor.getLong(_cursorIndexOfId);
      } else {
        // No row for this schedule gives null, not an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list: this DAO names no type converter classes for Room to supply.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

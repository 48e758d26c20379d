/*
 * Reads and writes the lock schedule kept in the lock_schedule table through Room. Writes go
 * through LockScheduleInsertionAdapter and LockScheduleDeleteAllStatement, each inside its own
 * transaction. The two readers map a row the same way, but getFirst queries at once and returns
 * null on an empty table, while getFirstAsSingle defers the query until the Single is subscribed
 * and fails with EmptyResultSetException instead. Boolean flags are stored as integers and the
 * lock dates list as one string converted by Converters.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.Converters;
import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockSchedule;

import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class LockScheduleDaoImpl implements LockScheduleDao {
  /**
   * The database shared by the adapter, the delete statement and both readers.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<LockSchedule> __insertionAdapter;

  /**
   * Compiled once and reused, so each use must acquire it and release it afterwards.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LockScheduleDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapter = new LockScheduleInsertionAdapter(__db);
    this.__preparedStmtOfDeleteAll = new LockScheduleDeleteAllStatement(__db);
  }

  @Override
  public void insert(LockSchedule lockSchedule) {
    // Throws if called from within a suspending transaction, before the transaction below begins.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful is reached only if the insert did not throw, so endTransaction
      // commits a good insert and rolls back a failed one.
      __insertionAdapter.insert(lockSchedule);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Released in the finally block after endTransaction, so the shared statement is returned even
    // when the delete throws.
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
  public Single<LockSchedule> getFirstAsSingle() {
    // The query is acquired when the Single is built, but nothing touches the database until the
    // Single is subscribed and call runs.
    final String _sql = "SELECT * FROM lock_schedule LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // call runs each time the Single is subscribed, and every run reuses the same query object
    // acquired above.
    return RxRoom.createSingle(new Callable<LockSchedule>() {
      @Override
      public LockSchedule call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are resolved by column name on every run, so a column missing from the result
          // throws and reaches the subscriber as an error.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMStartSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "start_schedule");
          final int _cursorIndexOfMEndSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "end_schedule");
          final int _cursorIndexOfMLockDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_date");
          final int _cursorIndexOfMLockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_time");
          final int _cursorIndexOfMUnlockAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_after");
          final int _cursorIndexOfMLockEvenOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_even_online");
          final int _cursorIndexOfMLockOnlyOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_only_offline");
          final int _cursorIndexOfMLockOnLastDayOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_on_last_day_of_month");
          final int _cursorIndexOfMFirstLockDateInMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "first_lock_date_in_millis");
          final int _cursorIndexOfMNextLockDateInMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "next_lock_date_in_millis");
          final int _cursorIndexOfMLockDates = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_dates");
          final LockSchedule _result;
          // With no row, _result stays null and is turned into an exception just below.
          if(_cursor.moveToFirst()) {
            _result = new LockSchedule();
            _result.mId = _cursor.getLong(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfMName)) {
              _result.mName = null;
            } else {
              _result.mName = _cursor.getString(_cursorIndexOfMName);
            }

            _result.mStartSchedule = _cursor.getLong(_cursorIndexOfMStartSchedule);
            _result.mEndSchedule = _cursor.getLong(_cursorIndexOfMEndSchedule);
            _result.mLockDate = _cursor.getInt(_cursorIndexOfMLockDate);
            if (_cursor.isNull(_cursorIndexOfMLockTime)) {
              _result.mLockTime = null;
            } else {
              _result.mLockTime = _cursor.getString(_cursorIndexOfMLockTime);
            }

            _result.mUnlockAfter = _cursor.getInt(_cursorIndexOfMUnlockAfter);
            final int _tmp;
            // Flags are stored as integers; any nonzero value reads as true, so 1 or 2 give true
            // and 0 gives false.
            _tmp = _cursor.getInt(_cursorIndexOfMLockEvenOnline);
            _result.mLockEvenOnline = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMLockOnlyOffline);
            _result.mLockOnlyOffline = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfMLockOnLastDayOfMonth);
            _result.mLockOnLastDayOfMonth = _tmp_2 != 0;
            _result.mFirstLockDateInMillis = _cursor.getLong(_cursorIndexOfMFirstLockDateInMillis);
            _result.mNextLockDateInMillis = _cursor.getLong(_cursorIndexOfMNextLockDateInMillis);
            final String _tmpLockDates;
            if (_cursor.isNull(_cursorIndexOfMLockDates)) {
              _tmpLockDates = null;
            } else {
              _tmpLockDates = _cursor.getString(_cursorIndexOfMLockDates);
            }
            // lock_dates holds the whole list as one string; Converters rebuilds the list, and a
            // NULL column is handed to it as null.
            _result.mLockDates = Converters.INSTANCE.stringToList(_tmpLockDates);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so an empty table becomes an EmptyResultSetException on the
          // subscriber's error path, with the SQL text in its message.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Only the cursor is closed per run, because later subscriptions run the same query
          // again.
          _cursor.close();
        }
      }

      // The pooled query is released only when this Callable is garbage-collected, since every
      // subscription reuses it; releasing it at the end of call would leave a later subscription
      // running a returned query.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LockSchedule getFirst() {
    final String _sql = "SELECT * FROM lock_schedule LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws if called from within a suspending transaction, before the query runs.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMStartSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "start_schedule");
      final int _cursorIndexOfMEndSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "end_schedule");
      final int _cursorIndexOfMLockDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_date");
      final int _cursorIndexOfMLockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_time");
      final int _cursorIndexOfMUnlockAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_after");
      final int _cursorIndexOfMLockEvenOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_even_online");
      final int _cursorIndexOfMLockOnlyOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_only_offline");
      final int _cursorIndexOfMLockOnLastDayOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_on_last_day_of_month");
      final int _cursorIndexOfMFirstLockDateInMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "first_lock_date_in_millis");
      final int _cursorIndexOfMNextLockDateInMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "next_lock_date_in_millis");
      final int _cursorIndexOfMLockDates = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_dates");
      final LockSchedule _result;
      // Without ORDER BY, SQL leaves which row LIMIT 1 returns unspecified when several exist; an
      // empty table makes the method return null.
      if(_cursor.moveToFirst()) {
        _result = new LockSchedule();
        _result.mId = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfMName)) {
          _result.mName = null;
        } else {
          _result.mName = _cursor.getString(_cursorIndexOfMName);
        }
        _result.mStartSchedule = _cursor.getLong(_cursorIndexOfMStartSchedule);
        _result.mEndSchedule = _cursor.getLong(_cursorIndexOfMEndSchedule);
        _result.mLockDate = _cursor.getInt(_cursorIndexOfMLockDate);
        if (_cursor.isNull(_cursorIndexOfMLockTime)) {
          _result.mLockTime = null;
        } else {
          _result.mLockTime = _cursor.getString(_cursorIndexOfMLockTime);
        }
        _result.mUnlockAfter = _cursor.getInt(_cursorIndexOfMUnlockAfter);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMLockEvenOnline);
        // Same integer-to-boolean rule as the Single reader: nonzero reads as true.
        _result.mLockEvenOnline = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMLockOnlyOffline);
        _result.mLockOnlyOffline = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMLockOnLastDayOfMonth);
        _result.mLockOnLastDayOfMonth = _tmp_2 != 0;
        _result.mFirstLockDateInMillis = _cursor.getLong(_cursorIndexOfMFirstLockDateInMillis);
        _result.mNextLockDateInMillis = _cursor.getLong(_cursorIndexOfMNextLockDateInMillis);
        final String _tmpLockDates;
        if (_cursor.isNull(_cursorIndexOfMLockDates)) {
          _tmpLockDates = null;
        } else {
          _tmpLockDates = _cursor.getString(_cursorIndexOfMLockDates);
        }
        // The stored string is converted back into the list exactly as in getFirstAsSingle.
        _result.mLockDates = Converters.INSTANCE.stringToList(_tmpLockDates);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the Single reader, the query is used once, so it is released here together with the
      // cursor.
      _statement.release();
    }
  }

  /**
   * Returns an empty list: no converter classes are listed here for Room to supply.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

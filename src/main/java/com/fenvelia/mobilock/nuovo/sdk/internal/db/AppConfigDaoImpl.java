/*
 * Implements the config DAO on a RoomDatabase. The constructor builds the insertion adapter and
 * the shared delete statement once, and insert and deleteAll reuse them on every call, each inside
 * its own transaction. getConfig does not query when called. It returns a Maybe that runs the
 * query on subscription and maps the first row's columns onto a new AppConfig.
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

import com.fenvelia.mobilock.nuovo.sdk.internal.models.AppConfig;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Maybe;

public final class AppConfigDaoImpl implements AppConfigDao {
  /**
   * Database used by every method; the adapter and the statement below are bound to this same
   * instance.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<AppConfig> __insertionAdapterOfAppConfig;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AppConfigDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppConfig = new AppConfigInsertionAdapter(__db);
    this.__preparedStmtOfDeleteAll = new AppConfigDeleteAllStatement(__db);
  }

  @Override
  public void insert(AppConfig config) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped, so endTransaction in the finally
    // rolls the insert back instead of committing it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppConfig.insert(config);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The pooled statement is acquired before the transaction opens, and the finally hands it back
    // through release even when the delete throws.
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
  public Maybe<AppConfig> getConfig() {
    final String _sql = "SELECT * FROM config LIMIT 1";
    // The query object is acquired once per getConfig call, and every subscription to the returned
    // Maybe reuses it; with no arguments it has zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Under RxJava's fromCallable, a null result from call completes the Maybe empty rather than
    // emitting, which is how a missing row reaches subscribers.
    return Maybe.fromCallable(new Callable<AppConfig>() {
      @Override
      public AppConfig call() throws Exception {
        // Runs with no cursor copy and no cancellation signal, so rows are read from the live
        // cursor that the finally closes.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so a table lacking any of these five columns throws here
          // before any row is read.
          final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMBaseURL = CursorUtil.getColumnIndexOrThrow(_cursor, "base_url");
          final int _cursorIndexOfMKey = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_key");
          final int _cursorIndexOfMRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "raw");
          final int _cursorIndexOfMAutoEnroll = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_enroll");
          final AppConfig _result;
          // With LIMIT 1 there is at most one row; moveToFirst is false only for an empty table,
          // which gives a null result.
          if(_cursor.moveToFirst()) {
            _result = new AppConfig();
            // Each text column is checked for SQL NULL first, so a stored NULL stays a Java null
            // rather than going through getString.
            if (_cursor.isNull(_cursorIndexOfMId)) {
              _result.mId = null;
            } else {
              _result.mId = _cursor.getString(_cursorIndexOfMId);
            }
            if (_cursor.isNull(_cursorIndexOfMBaseURL)) {
              _result.mBaseURL = null;
            } else {
              _result.mBaseURL = _cursor.getString(_cursorIndexOfMBaseURL);
            }
            if (_cursor.isNull(_cursorIndexOfMKey)) {
              _result.mKey = null;
            } else {
              _result.mKey = _cursor.getString(_cursorIndexOfMKey);
            }
            if (_cursor.isNull(_cursorIndexOfMRaw)) {
              _result.mRaw = null;
            } else {
              _result.mRaw = _cursor.getString(_cursorIndexOfMRaw);
            }
            final boolean _tmpMAutoEnroll;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMAutoEnroll);
            // The insertion adapter writes 1 or 0, and any nonzero value reads back as true: 1
            // gives true, 0 gives false.
            _tmpMAutoEnroll = _tmp != 0;
            _result.mAutoEnroll = _tmpMAutoEnroll;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released only when the callable itself is collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Every column maps to a String or a boolean, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

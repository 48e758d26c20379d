/*
 * Implements the used-code DAO on a RoomDatabase. The constructor builds one insertion adapter and
 * one shared delete statement, which later calls reuse. insert and deleteAll each run in their own
 * transaction and commit only when the statement finishes without throwing. getAll and getByCode
 * query synchronously on the caller's thread and copy the id and code columns straight into
 * UsedCodes fields.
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

import com.fenvelia.mobilock.nuovo.sdk.internal.models.UsedCodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UsedCodesDaoImpl implements UsedCodesDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<UsedCodes> __insertionAdapterOfUsedCodes;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UsedCodesDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUsedCodes = new UsedCodesInsertionAdapter(__db);
    this.__preparedStmtOfDeleteAll = new UsedCodesDeleteAllStatement(__db);
  }

  @Override
  public void insert(UsedCodes usedCode) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is never reached, and endTransaction in the
    // finally rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUsedCodes.insert(usedCode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The pooled statement is acquired outside the transaction, and the finally always returns it
    // through release, even after a failed delete.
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
  public List<UsedCodes> getAll() {
    final String _sql = "SELECT * FROM used_codes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      // Sized to the row count; an empty table gives an empty list, never null.
      final List<UsedCodes> _result = new ArrayList<UsedCodes>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UsedCodes _item;
        _item = new UsedCodes();
        // id is read directly as a long, while code is checked for SQL NULL so that a missing code
        // stays null.
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfMCode)) {
          _item.mCode = null;
        } else {
          _item.mCode = _cursor.getString(_cursorIndexOfMCode);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UsedCodes getByCode(String code) {
    // ORDER BY id DESC LIMIT 1 chooses one row when a code was stored more than once: rows with
    // ids 3 and 9 for the same code give the row with id 9.
    final String _sql = "SELECT * FROM used_codes WHERE code=? ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding null makes the query "code = NULL", which matches nothing, so the result is null.
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final UsedCodes _result;
      // moveToFirst is false when no row matches, which gives a null result.
      if(_cursor.moveToFirst()) {
        _result = new UsedCodes();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfMCode)) {
          _result.mCode = null;
        } else {
          _result.mCode = _cursor.getString(_cursorIndexOfMCode);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Both columns map to a long or a String, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

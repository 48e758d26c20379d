/*
 * Implements the phone number DAO on a RoomDatabase. The constructor builds three reusable
 * objects: the insertion adapter and two shared delete statements. Each write runs in its own
 * transaction and commits only when its statement completes without throwing. The reads run
 * synchronously on the caller's thread and map rows onto PhoneNumber through its setters.
 * white_listed is stored as an integer and read back as a boolean.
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

import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhoneNumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PhoneNumberDaoImpl implements PhoneNumberDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<PhoneNumber> __insertionAdapterOfPhoneNumber;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Shared delete-by-number statement; its single placeholder is bound again on every call before
   * the statement executes.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByNumber;

  public PhoneNumberDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhoneNumber = new PhoneNumberInsertionAdapter(__db);
    this.__preparedStmtOfDeleteAll = new PhoneNumberDeleteAllStatement(__db);
    this.__preparedStmtOfDeleteByNumber = new PhoneNumberDeleteStatement(__db);
  }

  @Override
  public void insert(PhoneNumber phoneNumber) {
    __db.assertNotSuspendingTransaction();
    // A failure in the adapter skips setTransactionSuccessful, so endTransaction rolls the insert
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPhoneNumber.insert(phoneNumber);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and returned through release in the finally, so the pooled
    // statement comes back even if the delete throws.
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
  public void deleteByNumber(String number) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByNumber.acquire();
    int _argIndex = 1;
    // A null number binds SQL NULL, and because "number = NULL" is never true in SQL, nothing is
    // deleted in that case.
    if (number == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, number);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByNumber.release(_stmt);
    }
  }

  @Override
  public List<PhoneNumber> getAll() {
    final String _sql = "SELECT * FROM phone_numbers";
    // No arguments, so the query is acquired with zero bind slots; the finally releases it
    // together with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs immediately on the calling thread, with no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfWhiteListed = CursorUtil.getColumnIndexOrThrow(_cursor, "white_listed");
      // Sized to the row count up front; an empty table gives an empty list, never null.
      final List<PhoneNumber> _result = new ArrayList<PhoneNumber>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhoneNumber _item;
        _item = new PhoneNumber();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpNumber;
        if (_cursor.isNull(_cursorIndexOfNumber)) {
          _tmpNumber = null;
        } else {
          _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        }
        _item.setNumber(_tmpNumber);
        final boolean _tmpWhiteListed;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWhiteListed);
        // Nonzero means whitelisted: a stored 1 gives true and 0 gives false, matching the
        // adapter's encoding.
        _tmpWhiteListed = _tmp != 0;
        _item.setWhiteListed(_tmpWhiteListed);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PhoneNumber getByNumber(String number) {
    final String _sql = "SELECT * FROM phone_numbers where number =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, which matches no row under "=", so the method returns null.
    if (number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, number);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfWhiteListed = CursorUtil.getColumnIndexOrThrow(_cursor, "white_listed");
      final PhoneNumber _result;
      // Only the first matching row is mapped; without ORDER BY, SQLite picks which row comes
      // first when several share the number.
      if(_cursor.moveToFirst()) {
        _result = new PhoneNumber();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpNumber;
        if (_cursor.isNull(_cursorIndexOfNumber)) {
          _tmpNumber = null;
        } else {
          _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        }
        _result.setNumber(_tmpNumber);
        final boolean _tmpWhiteListed;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWhiteListed);
        _tmpWhiteListed = _tmp != 0;
        _result.setWhiteListed(_tmpWhiteListed);
      } else {
        // No matching row gives null, as the interface's MaybeNull annotation allows.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Every column maps to a long, a String or a boolean, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

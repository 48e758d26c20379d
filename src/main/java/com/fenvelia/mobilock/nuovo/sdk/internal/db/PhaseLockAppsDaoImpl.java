/*
 * Reads and writes rows of the phase_lock_apps table, mapping each row's id, package_name,
 * phase_number and extra_field_one columns to and from PhaseLockApps objects. Writes go through
 * three helpers built once in the constructor on the same RoomDatabase: an insertion adapter for
 * upserts and two shared delete statements. Each write runs in its own transaction. Reads acquire
 * a pooled query, run it through DBUtil, copy each cursor row field by field into a new
 * PhaseLockApps, and then close the cursor and release the query in a finally block. Every method
 * blocks the calling thread until the database work is done.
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

import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockApps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PhaseLockAppsDaoImpl implements PhaseLockAppsDao {
  /**
   * Database that every statement and query here runs against; it also owns the transactions that
   * the write methods open.
   */
  public final RoomDatabase __db;

  /**
   * Upsert helper that compiles the INSERT OR REPLACE statement and binds a PhaseLockApps to it;
   * only insert uses it.
   */
  public final EntityInsertionAdapter<PhaseLockApps> __insertionAdapterOfPhaseLockApps;

  /**
   * Reusable compiled DELETE ... WHERE id=? statement; each use must acquire it, bind it and
   * release it, including when execution throws.
   */
  public final SharedSQLiteStatement __deleteByIdStatement;

  /**
   * Reusable compiled statement that empties the whole table; it has no parameters to bind.
   */
  public final SharedSQLiteStatement __deleteAllStatement;

  /**
   * All three helpers share the given database, so their statements run inside the transactions
   * this class opens on it.
   */
  public PhaseLockAppsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhaseLockApps = new PhaseLockAppsInsertionAdapter(__db);
    this.__deleteByIdStatement = new PhaseLockAppsDeleteByIdStatement(__db);
    this.__deleteAllStatement = new PhaseLockAppsDeleteAllStatement(__db);
  }

  /**
   * Upserts one row inside a transaction. setTransactionSuccessful must run before endTransaction,
   * or the insert is rolled back; that rollback is what happens when the adapter throws. Room's
   * assertion first rejects a blocking call made from within a suspending transaction.
   */
  @Override
  public void insert(final PhaseLockApps app) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPhaseLockApps.insert(app);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose id column equals packageId; the value is matched against id, not
   * package_name. An id with no row deletes nothing and does not fail. The affected-row count from
   * executeUpdateDelete is dropped, so callers cannot tell whether anything was removed.
   */
  @Override
  public void deleteById(final long packageId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteByIdStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, packageId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release runs in the finally block after endTransaction, so the shared statement returns
      // for reuse even when the delete throws.
      __deleteByIdStatement.release(_stmt);
    }
  }

  /**
   * Clears every row of the table in one transaction; an empty table is simply left empty.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteAllStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteAllStatement.release(_stmt);
    }
  }

  /**
   * Returns the first row whose package_name equals the argument, or null when none matches. LIMIT
   * 1 together with moveToFirst means any further duplicates are ignored.
   */
  @Override
  public PhaseLockApps findByPackageName(final String packageName) {
    final String _sql = "SELECT * FROM phase_lock_apps WHERE package_name=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL. Because package_name=NULL is never true in SQL, a null
    // lookup returns null.
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    __db.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor, and null passes no cancellation signal. The
    // cursor stays open until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before any reading. If the table lacks one of
      // these columns, getColumnIndexOrThrow throws, and the finally block still closes the
      // cursor.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfMPhase = CursorUtil.getColumnIndexOrThrow(_cursor, "phase_number");
      final int _cursorIndexOfMExtraField1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_field_one");
      final PhaseLockApps _result;
      if(_cursor.moveToFirst()) {
        _result = new PhaseLockApps();
        final long _tmpMId;
        // id is read as a long, matching the 64-bit value that the insertion adapter binds.
        _tmpMId = _cursor.getLong(_cursorIndexOfId);
        _result.setMId(_tmpMId);
        final String _tmpMAppPackageName;
        // Text columns are checked with isNull first, so a SQL NULL becomes a Java null instead of
        // a string.
        if (_cursor.isNull(_cursorIndexOfMAppPackageName)) {
          _tmpMAppPackageName = null;
        } else {
          _tmpMAppPackageName = _cursor.getString(_cursorIndexOfMAppPackageName);
        }
        _result.setMAppPackageName(_tmpMAppPackageName);
        final int _tmpMPhase;
        _tmpMPhase = _cursor.getInt(_cursorIndexOfMPhase);
        _result.setMPhase(_tmpMPhase);
        final String _tmpMExtraField1;
        if (_cursor.isNull(_cursorIndexOfMExtraField1)) {
          _tmpMExtraField1 = null;
        } else {
          _tmpMExtraField1 = _cursor.getString(_cursorIndexOfMExtraField1);
        }
        _result.setMExtraField1(_tmpMExtraField1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both steps run on every path. The cursor holds database resources, and release returns the
      // RoomSQLiteQuery to a shared pool, so it must not be touched afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns at most limit rows, in whatever order SQLite yields them, since the query has no ORDER
   * BY. Under SQLite's rules a limit of 0 gives an empty list, and a negative limit such as -1
   * lifts the bound and returns every row.
   */
  @Override
  public List<PhaseLockApps> findLimited(final int limit) {
    final String _sql = "SELECT * FROM phase_lock_apps LIMIT ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfMPhase = CursorUtil.getColumnIndexOrThrow(_cursor, "phase_number");
      final int _cursorIndexOfMExtraField1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_field_one");
      // getCount pre-sizes the list to the number of result rows, so adding the items never grows
      // the backing array.
      final List<PhaseLockApps> _result = new ArrayList<PhaseLockApps>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhaseLockApps _item;
        _item = new PhaseLockApps();
        final long _tmpMId;
        _tmpMId = _cursor.getLong(_cursorIndexOfId);
        _item.setMId(_tmpMId);
        final String _tmpMAppPackageName;
        if (_cursor.isNull(_cursorIndexOfMAppPackageName)) {
          _tmpMAppPackageName = null;
        } else {
          _tmpMAppPackageName = _cursor.getString(_cursorIndexOfMAppPackageName);
        }
        _item.setMAppPackageName(_tmpMAppPackageName);
        final int _tmpMPhase;
        _tmpMPhase = _cursor.getInt(_cursorIndexOfMPhase);
        _item.setMPhase(_tmpMPhase);
        final String _tmpMExtraField1;
        if (_cursor.isNull(_cursorIndexOfMExtraField1)) {
          _tmpMExtraField1 = null;
        } else {
          _tmpMExtraField1 = _cursor.getString(_cursorIndexOfMExtraField1);
        }
        _item.setMExtraField1(_tmpMExtraField1);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same row mapping as findLimited, but with no bound; an empty table yields an empty list, never
   * null.
   */
  @Override
  public List<PhaseLockApps> getAll() {
    final String _sql = "SELECT * FROM phase_lock_apps";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfMPhase = CursorUtil.getColumnIndexOrThrow(_cursor, "phase_number");
      final int _cursorIndexOfMExtraField1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_field_one");
      final List<PhaseLockApps> _result = new ArrayList<PhaseLockApps>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhaseLockApps _item;
        _item = new PhaseLockApps();
        final long _tmpMId;
        _tmpMId = _cursor.getLong(_cursorIndexOfId);
        _item.setMId(_tmpMId);
        final String _tmpMAppPackageName;
        if (_cursor.isNull(_cursorIndexOfMAppPackageName)) {
          _tmpMAppPackageName = null;
        } else {
          _tmpMAppPackageName = _cursor.getString(_cursorIndexOfMAppPackageName);
        }
        _item.setMAppPackageName(_tmpMAppPackageName);
        final int _tmpMPhase;
        _tmpMPhase = _cursor.getInt(_cursorIndexOfMPhase);
        _item.setMPhase(_tmpMPhase);
        final String _tmpMExtraField1;
        if (_cursor.isNull(_cursorIndexOfMExtraField1)) {
          _tmpMExtraField1 = null;
        } else {
          _tmpMExtraField1 = _cursor.getString(_cursorIndexOfMExtraField1);
        }
        _item.setMExtraField1(_tmpMExtraField1);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row whose phase_number equals the argument. For example, phaseNumber 2 returns
   * all apps stored with phase 2, and no match gives an empty list.
   */
  @Override
  public List<PhaseLockApps> findByPhaseNumber(final int phaseNumber) {
    final String _sql = "SELECT * FROM phase_lock_apps WHERE phase_number=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, phaseNumber);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfMPhase = CursorUtil.getColumnIndexOrThrow(_cursor, "phase_number");
      final int _cursorIndexOfMExtraField1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_field_one");
      final List<PhaseLockApps> _result = new ArrayList<PhaseLockApps>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhaseLockApps _item;
        _item = new PhaseLockApps();
        final long _tmpMId;
        _tmpMId = _cursor.getLong(_cursorIndexOfId);
        _item.setMId(_tmpMId);
        final String _tmpMAppPackageName;
        if (_cursor.isNull(_cursorIndexOfMAppPackageName)) {
          _tmpMAppPackageName = null;
        } else {
          _tmpMAppPackageName = _cursor.getString(_cursorIndexOfMAppPackageName);
        }
        _item.setMAppPackageName(_tmpMAppPackageName);
        final int _tmpMPhase;
        _tmpMPhase = _cursor.getInt(_cursorIndexOfMPhase);
        _item.setMPhase(_tmpMPhase);
        final String _tmpMExtraField1;
        if (_cursor.isNull(_cursorIndexOfMExtraField1)) {
          _tmpMExtraField1 = null;
        } else {
          _tmpMExtraField1 = _cursor.getString(_cursorIndexOfMExtraField1);
        }
        _item.setMExtraField1(_tmpMExtraField1);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports that no type converters are needed, since every mapped column is read and bound as a
   * long, an int or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

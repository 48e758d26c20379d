/*
 * Implements PhaseLockingSettingsDao against the phase_lock_settings table. The constructor builds
 * an insertion adapter and a shared delete statement once on the given database. Each write is
 * wrapped in its own transaction. The read maps one cursor row into a PhaseLockingSettings by
 * assigning its fields directly, then closes the cursor and releases the pooled query.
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

import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockingSettings;

import java.util.Collections;
import java.util.List;

public final class PhaseLockingSettingsDaoImpl implements PhaseLockingSettingsDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<PhaseLockingSettings> __insertionAdapterOfPhaseLockingSettings;

  public final SharedSQLiteStatement __deleteStatement;

  public PhaseLockingSettingsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhaseLockingSettings = new PhaseLockingSettingsInsertionAdapter(__db);
    this.__deleteStatement = new PhaseLockingSettingsDeleteStatement(__db);
  }

  /**
   * Upserts one settings row in a transaction. If the insert throws, setTransactionSuccessful is
   * skipped and endTransaction rolls the insert back.
   */
  @Override
  public void insertSettings(final PhaseLockingSettings setting) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPhaseLockingSettings.insert(setting);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties phase_lock_settings. The shared statement is released in finally, so it can be reused
   * even after a failure.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteStatement.release(_stmt);
    }
  }

  /**
   * Fetches up to limit rows but reads only the first; any further rows are discarded. A limit of
   * 0 or an empty table returns null, while a negative limit lifts the bound under SQLite's rules.
   */
  @Override
  public PhaseLockingSettings getSettings(final int limit) {
    final String _sql = "SELECT * FROM phase_lock_settings LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMPhaseLockType = CursorUtil.getColumnIndexOrThrow(_cursor, "phase_lock_type");
      final int _cursorIndexOfMPhaseLockMode = CursorUtil.getColumnIndexOrThrow(_cursor, "phase_lock_mode");
      final int _cursorIndexOfMPhaseOneDays = CursorUtil.getColumnIndexOrThrow(_cursor, "phase_one_days");
      final int _cursorIndexOfMPhaseTwoDays = CursorUtil.getColumnIndexOrThrow(_cursor, "phase_two_days");
      final int _cursorIndexOfMSkipOnAdminLock = CursorUtil.getColumnIndexOrThrow(_cursor, "skip_on_lock");
      final PhaseLockingSettings _result;
      if(_cursor.moveToFirst()) {
        _result = new PhaseLockingSettings();
        final long _tmpMId;
        _tmpMId = _cursor.getLong(_cursorIndexOfId);
        _result.mId = _tmpMId;
        final int _tmpMPhaseLockType;
        _tmpMPhaseLockType = _cursor.getInt(_cursorIndexOfMPhaseLockType);
        _result.mPhaseLockType = _tmpMPhaseLockType;
        final int _tmpMPhaseLockMode;
        _tmpMPhaseLockMode = _cursor.getInt(_cursorIndexOfMPhaseLockMode);
        _result.mPhaseLockMode = _tmpMPhaseLockMode;
        final int _tmpMPhaseOneDays;
        _tmpMPhaseOneDays = _cursor.getInt(_cursorIndexOfMPhaseOneDays);
        _result.mPhaseOneDays = _tmpMPhaseOneDays;
        final int _tmpMPhaseTwoDays;
        _tmpMPhaseTwoDays = _cursor.getInt(_cursorIndexOfMPhaseTwoDays);
        _result.mPhaseTwoDays = _tmpMPhaseTwoDays;
        final boolean _tmpMSkipOnAdminLock;
        // skip_on_lock is stored as an integer, and any nonzero value reads as true, matching the
        // 1 or 0 written by the insertion adapter.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMSkipOnAdminLock);
        _tmpMSkipOnAdminLock = _tmp != 0;
        _result.mSkipOnAdminLock = _tmpMSkipOnAdminLock;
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
   * No type converters are needed, because the single boolean is converted to and from an integer
   * inline.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

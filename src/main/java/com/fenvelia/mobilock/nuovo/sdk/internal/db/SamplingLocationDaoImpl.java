/*
 * Stores sampled locations in sampling_locations and reads or deletes them by their
 * calculations_status flag. Inserts go through an upsert adapter and deletes through one shared
 * statement; both are created in the constructor and run in their own transactions. Lookups
 * convert the boolean to 1 or 0 for binding and map each cursor row into a SamplingLocation by
 * direct field assignment. They then close the cursor and release the pooled query in a finally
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SamplingLocationDaoImpl implements SamplingLocationDao {
  public final RoomDatabase __db;

  /**
   * Upsert helper for SamplingLocation rows; the adapter turns a rowId of 0 into NULL.
   */
  public final EntityInsertionAdapter<SamplingLocation> __insertionAdapterOfSamplingLocation;

  /**
   * Shared DELETE statement keyed on calculations_status; it must be bound before each run and
   * released afterwards.
   */
  public final SharedSQLiteStatement __deleteStatement;

  public SamplingLocationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSamplingLocation = new SamplingLocationInsertionAdapter(__db);
    this.__deleteStatement = new SamplingLocationDeleteStatement(__db);
  }

  /**
   * Upserts one location inside a transaction. A failure skips setTransactionSuccessful, so
   * nothing is kept.
   */
  @Override
  public void insert(final SamplingLocation samplingLocation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSamplingLocation.insert(samplingLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every row whose calculations_status matches status; for example, status true removes
   * all rows stored with 1. The boolean is turned into 1 or 0 because SQLite has no boolean type.
   */
  @Override
  public void deleteByCalculationsStatus(final boolean status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteStatement.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = status ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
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
   * Returns the rows whose calculations_status matches pending, highest id first. For rows stored
   * with ids 3, 7 and 5, the list comes back as 7, 5, 3. No match gives an empty list.
   */
  @Override
  public List<SamplingLocation> findByCalculationsStatus(final boolean pending) {
    final String _sql = "SELECT * from sampling_locations where calculations_status = ? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = pending ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfCalculationsStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "calculations_status");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfHasAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "has_accuracy");
      final int _cursorIndexOfLocationProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "location_provider");
      final List<SamplingLocation> _result = new ArrayList<SamplingLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SamplingLocation _item;
        _item = new SamplingLocation();
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfId);
        _item.rowId = _tmpRowId;
        // Latitude and longitude are boxed Doubles, so a NULL column survives as null rather than
        // becoming 0.0.
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        _item.latitude = _tmpLatitude;
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        _item.longitude = _tmpLongitude;
        final String _tmpDateTime;
        if (_cursor.isNull(_cursorIndexOfDateTime)) {
          _tmpDateTime = null;
        } else {
          _tmpDateTime = _cursor.getString(_cursorIndexOfDateTime);
        }
        _item.dateTime = _tmpDateTime;
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        _item.uuid = _tmpUuid;
        final boolean _tmpCalculationsStatus;
        final int _tmp_1;
        // Stored flags read back as true for any nonzero value, matching the 1 or 0 bound by the
        // insertion adapter.
        _tmp_1 = _cursor.getInt(_cursorIndexOfCalculationsStatus);
        _tmpCalculationsStatus = _tmp_1 != 0;
        _item.calculationsStatus = _tmpCalculationsStatus;
        // Unlike the coordinates, accuracy is read without a null check; it is paired with the
        // separate has_accuracy flag below.
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        _item.accuracy = _tmpAccuracy;
        final boolean _tmpHasAccuracy;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasAccuracy);
        _tmpHasAccuracy = _tmp_2 != 0;
        _item.hasAccuracy = _tmpHasAccuracy;
        final String _tmpLocationProvider;
        if (_cursor.isNull(_cursorIndexOfLocationProvider)) {
          _tmpLocationProvider = null;
        } else {
          _tmpLocationProvider = _cursor.getString(_cursorIndexOfLocationProvider);
        }
        _item.locationProvider = _tmpLocationProvider;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, so neither leaks when a
      // column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No converters are needed: each field is a primitive, a boxed Double or a String, and the
   * booleans are converted inline.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Carries out each phase_lock_analytics query of the DAO interface on a Room database. Reads bind
 * their arguments into a pooled RoomSQLiteQuery, run it through DBUtil and map each cursor row
 * into a PhaseLockAnalytics, setting the row id after construction. Writes go through the
 * insertion adapter or one of two reusable delete statements, each inside a transaction that
 * commits only if the statement finishes without throwing. Every method first checks it is not
 * inside a suspending transaction, and each cursor, query and statement is released in a finally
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

import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PhaseLockAnalyticsDaoImpl implements PhaseLockAnalyticsDao {
    /**
     * The database that all queries run against; it also owns the transactions begun by the write
     * methods.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<PhaseLockAnalytics> insertionAdapter;
    /**
     * Built once in the constructor and reused; each hands out its compiled statement on acquire
     * and must get it back through release.
     */
    public final SharedSQLiteStatement deleteByIdStatement;
    public final SharedSQLiteStatement deleteAllStatement;

    /**
     * Builds the three write helpers against the same database that the reads use.
     */
    public PhaseLockAnalyticsDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new PhaseLockAnalyticsInsertAdapter(__db);
        this.deleteByIdStatement = new PhaseLockDeleteByIdStatement(__db);
        this.deleteAllStatement = new PhaseLockDeleteAllStatement(__db);
    }

    /**
     * Reports that no type converters are needed, as every column maps to a String, long or int.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.fenvelia.mobilock.nuovo.sdk.internal.db.PhaseLockAnalyticsDao
    public List<PhaseLockAnalytics> getAll() {
        String _sql = "SELECT * FROM phase_lock_analytics ";
        // Acquires a pooled query with zero bind arguments; it must be released after use, which
        // the finally block does.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room's check that this blocking call is not made from inside a suspending transaction;
        // it throws if it is.
        this.database.assertNotSuspendingTransaction();
        // The cursor is not copied into memory and no cancellation signal is passed.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop; a missing column throws
            // instead of reading the wrong field.
            int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfMPhaseUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "phase_unique_id");
            int _cursorIndexOfMDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
            int _cursorIndexOfMStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            // Sized to the row count so the list does not grow while it fills.
            List<PhaseLockAnalytics> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // phase_unique_id is nullable, so a NULL column stays null instead of being read
                // as a string.
                String _tmpMPhaseUniqueId = null;
                if (!_cursor.isNull(_cursorIndexOfMPhaseUniqueId)) {
                    _tmpMPhaseUniqueId = _cursor.getString(_cursorIndexOfMPhaseUniqueId);
                }
                // date_time and status are read with no null check, since the entity takes them as
                // primitives.
                long _tmpMDateTime = _cursor.getLong(_cursorIndexOfMDateTime);
                int _tmpMStatus = _cursor.getInt(_cursorIndexOfMStatus);
                // The constructor takes only the three data columns; the row id is set just after.
                PhaseLockAnalytics _item = new PhaseLockAnalytics(_tmpMPhaseUniqueId, _tmpMDateTime, _tmpMStatus);
                _item.setMId(_cursor.getLong(_cursorIndexOfMId));
                _result.add(_item);
            }
            // An empty table gives an empty list, not null.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.fenvelia.mobilock.nuovo.sdk.internal.db.PhaseLockAnalyticsDao
    public PhaseLockAnalytics findByUniqueId(String value) {
        String _sql = "SELECT * FROM phase_lock_analytics WHERE phase_unique_id = ? LIMIT 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null argument binds SQL NULL; since = never matches NULL, the query then finds no row
        // and the method returns null.
        if (value == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, value);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfMPhaseUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "phase_unique_id");
            int _cursorIndexOfMDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
            int _cursorIndexOfMStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            // Stays null when no row matches; LIMIT 1 together with moveToFirst reads at most one
            // row.
            PhaseLockAnalytics _result = null;
            if (_cursor.moveToFirst()) {
                String _tmpMPhaseUniqueId = null;
                if (!_cursor.isNull(_cursorIndexOfMPhaseUniqueId)) {
                    _tmpMPhaseUniqueId = _cursor.getString(_cursorIndexOfMPhaseUniqueId);
                }
                long _tmpMDateTime = _cursor.getLong(_cursorIndexOfMDateTime);
                int _tmpMStatus = _cursor.getInt(_cursorIndexOfMStatus);
                PhaseLockAnalytics _item = new PhaseLockAnalytics(_tmpMPhaseUniqueId, _tmpMDateTime, _tmpMStatus);
                _item.setMId(_cursor.getLong(_cursorIndexOfMId));
                _result = _item;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.fenvelia.mobilock.nuovo.sdk.internal.db.PhaseLockAnalyticsDao
    public PhaseLockAnalytics findLatestByUniqueId(String value, String orderColumn) {
        // Two bind slots: slot 1 is the phase id, slot 2 is the column name that the CASE compares
        // against the four literal names.
        String _sql = "SELECT * FROM phase_lock_analytics WHERE phase_unique_id = ? ORDER BY CASE ?"
                + " WHEN 'id' THEN id WHEN 'phase_unique_id' THEN phase_unique_id"
                + " WHEN 'date_time' THEN date_time WHEN 'status' THEN status END DESC LIMIT 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (value == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, value);
        }
        // A null or unknown column name gives every row a NULL sort key, so which matching row is
        // returned is undefined.
        if (orderColumn == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, orderColumn);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfMPhaseUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "phase_unique_id");
            int _cursorIndexOfMDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
            int _cursorIndexOfMStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            PhaseLockAnalytics _result = null;
            // Example: two rows for one id with date_time 100 and 250 and orderColumn 'date_time'
            // sort 250 first, so that row is returned.
            if (_cursor.moveToFirst()) {
                String _tmpMPhaseUniqueId = null;
                if (!_cursor.isNull(_cursorIndexOfMPhaseUniqueId)) {
                    _tmpMPhaseUniqueId = _cursor.getString(_cursorIndexOfMPhaseUniqueId);
                }
                long _tmpMDateTime = _cursor.getLong(_cursorIndexOfMDateTime);
                int _tmpMStatus = _cursor.getInt(_cursorIndexOfMStatus);
                PhaseLockAnalytics _item = new PhaseLockAnalytics(_tmpMPhaseUniqueId, _tmpMDateTime, _tmpMStatus);
                _item.setMId(_cursor.getLong(_cursorIndexOfMId));
                _result = _item;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.fenvelia.mobilock.nuovo.sdk.internal.db.PhaseLockAnalyticsDao
    public PhaseLockAnalytics findLatest(String orderColumn) {
        // Same sort as findLatestByUniqueId but with no phase filter, so there is just one bind
        // slot.
        String _sql = "SELECT * FROM phase_lock_analytics ORDER BY CASE ?"
                + " WHEN 'id' THEN id WHEN 'phase_unique_id' THEN phase_unique_id"
                + " WHEN 'date_time' THEN date_time WHEN 'status' THEN status END DESC LIMIT 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (orderColumn == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, orderColumn);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfMPhaseUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "phase_unique_id");
            int _cursorIndexOfMDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
            int _cursorIndexOfMStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            // Stays null when the table is empty.
            PhaseLockAnalytics _result = null;
            if (_cursor.moveToFirst()) {
                String _tmpMPhaseUniqueId = null;
                if (!_cursor.isNull(_cursorIndexOfMPhaseUniqueId)) {
                    _tmpMPhaseUniqueId = _cursor.getString(_cursorIndexOfMPhaseUniqueId);
                }
                long _tmpMDateTime = _cursor.getLong(_cursorIndexOfMDateTime);
                int _tmpMStatus = _cursor.getInt(_cursorIndexOfMStatus);
                PhaseLockAnalytics _item = new PhaseLockAnalytics(_tmpMPhaseUniqueId, _tmpMDateTime, _tmpMStatus);
                _item.setMId(_cursor.getLong(_cursorIndexOfMId));
                _result = _item;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.fenvelia.mobilock.nuovo.sdk.internal.db.PhaseLockAnalyticsDao
    public void insert(PhaseLockAnalytics e) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(e);
            // Marking success before endTransaction is what commits; if insert throws, this is
            // skipped and endTransaction rolls back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.fenvelia.mobilock.nuovo.sdk.internal.db.PhaseLockAnalyticsDao
    public void deleteById(long id) {
        this.database.assertNotSuspendingTransaction();
        // Acquires the shared compiled delete-by-id statement; the finally block releases it after
        // the transaction ends.
        SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
        // Binds the id to the single placeholder; an id with no row deletes nothing and raises no
        // error.
        _stmt.bindLong(1, id);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByIdStatement.release(_stmt);
        }
    }

    @Override // com.fenvelia.mobilock.nuovo.sdk.internal.db.PhaseLockAnalyticsDao
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // No bind arguments: the statement removes every row of phase_lock_analytics.
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // The deleted-row count returned by executeUpdateDelete is discarded.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }
}

package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockAnalytics;

/**
 * Binds one entity for INSERT OR REPLACE, so a row with the same id is replaced.
 */
class PhaseLockAnalyticsInsertAdapter extends EntityInsertionAdapter<PhaseLockAnalytics> {
    public PhaseLockAnalyticsInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "INSERT OR REPLACE INTO `phase_lock_analytics` (`id`,`phase_unique_id`,`date_time`,`status`) VALUES (?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, PhaseLockAnalytics entity) {
        // Positions 1 to 4 must follow the column list in createQuery: id, phase_unique_id,
        // date_time, status.
        // An id of 0 is bound as NULL, so SQLite assigns a new rowid. A nonzero id replaces that row.
        if (entity.getMId() == 0) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, entity.getMId());
        }
        if (entity.getMPhaseUniqueId() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.getMPhaseUniqueId());
        }
        statement.bindLong(3, entity.getMDateTime());
        // The int status widens to long for binding.
        statement.bindLong(4, entity.getMStatus());
    }
}

/*
 * Supplies the unconditional DELETE that SyncSettingsDaoImpl caches and reuses to empty the
 * settings table.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class SyncSettingsDeleteAllStatement extends SharedSQLiteStatement {
    public SyncSettingsDeleteAllStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        final String query = "DELETE FROM settings";
        return query;
    }
}

/*
 * Supplies Room with a reusable compiled statement that deletes every row of phase_lock_analytics;
 * it takes no bind arguments.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class PhaseLockDeleteAllStatement extends SharedSQLiteStatement {
    public PhaseLockDeleteAllStatement(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "DELETE FROM phase_lock_analytics";
    }
}

/*
 * Supplies Room with a reusable compiled statement that deletes one phase_lock_analytics row; the
 * caller binds the id to its single placeholder.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class PhaseLockDeleteByIdStatement extends SharedSQLiteStatement {
    public PhaseLockDeleteByIdStatement(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "DELETE FROM phase_lock_analytics WHERE id=?";
    }
}

/*
 * Supplies the reusable update that stamps seen_at with one bound value on each messages row whose
 * seen_at is still null.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class MarkSeenStatement extends SharedSQLiteStatement {
    public MarkSeenStatement(RoomDatabase db) {
        super(db);
    }

    @Override
    public String createQuery() {
        final String _query = "UPDATE messages SET seen_at = ? WHERE seen_at IS null";
        return _query;
    }
}

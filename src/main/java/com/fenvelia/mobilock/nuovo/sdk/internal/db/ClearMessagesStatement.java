/*
 * Supplies the reusable SQL statement that deletes every row of the messages table, used by
 * MessageDaoImpl.deleteAll.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class ClearMessagesStatement extends SharedSQLiteStatement {
    public ClearMessagesStatement(RoomDatabase db) {
        super(db);
    }

    @Override
    public String createQuery() {
        final String _query = "DELETE FROM messages";
        return _query;
    }
}

/*
 * Supplies the DELETE statement that clears every lock_schedule row, compiled once and shared
 * through acquire and release.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class LockScheduleDeleteAllStatement extends SharedSQLiteStatement {
  public LockScheduleDeleteAllStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String query = "DELETE FROM lock_schedule";
    return query;
  }
}

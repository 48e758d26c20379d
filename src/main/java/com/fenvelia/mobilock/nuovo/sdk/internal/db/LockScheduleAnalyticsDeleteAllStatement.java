/*
 * Supplies the DELETE statement that clears lock_schedule_analytics, compiled once and shared
 * through acquire and release.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class LockScheduleAnalyticsDeleteAllStatement extends SharedSQLiteStatement {
  public LockScheduleAnalyticsDeleteAllStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String query = "DELETE FROM lock_schedule_analytics";
    return query;
  }
}

/*
 * Supplies the SQL for a reusable statement that deletes every row of phase_lock_apps;
 * PhaseLockAppsDaoImpl.deleteAll acquires and runs it.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class PhaseLockAppsDeleteAllStatement extends SharedSQLiteStatement {
  public PhaseLockAppsDeleteAllStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM phase_lock_apps";
  }
}

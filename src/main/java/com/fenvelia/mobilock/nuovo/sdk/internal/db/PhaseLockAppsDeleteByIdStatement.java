/*
 * Supplies the SQL for a reusable statement that deletes the phase_lock_apps row whose id matches
 * its single bound parameter.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class PhaseLockAppsDeleteByIdStatement extends SharedSQLiteStatement {
  public PhaseLockAppsDeleteByIdStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM phase_lock_apps WHERE id=?";
  }
}

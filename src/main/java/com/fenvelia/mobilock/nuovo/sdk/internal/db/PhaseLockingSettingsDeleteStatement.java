/*
 * Supplies the SQL for a reusable statement that deletes every row of phase_lock_settings;
 * PhaseLockingSettingsDaoImpl.deleteAll runs it.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class PhaseLockingSettingsDeleteStatement extends SharedSQLiteStatement {
  public PhaseLockingSettingsDeleteStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM phase_lock_settings";
  }
}

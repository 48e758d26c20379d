/*
 * Supplies the SQL for a reusable statement that deletes every sampling_locations row whose
 * calculations_status equals its single bound parameter.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class SamplingLocationDeleteStatement extends SharedSQLiteStatement {
  public SamplingLocationDeleteStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE  from sampling_locations where calculations_status =?";
  }
}

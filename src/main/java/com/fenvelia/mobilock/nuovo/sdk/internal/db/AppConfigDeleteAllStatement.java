/*
 * Holds the fixed SQL that AppConfigDaoImpl.deleteAll compiles once and then reuses through
 * acquire and release to remove every config row.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class AppConfigDeleteAllStatement extends SharedSQLiteStatement {
  public AppConfigDeleteAllStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM config";
    return _query;
  }
}

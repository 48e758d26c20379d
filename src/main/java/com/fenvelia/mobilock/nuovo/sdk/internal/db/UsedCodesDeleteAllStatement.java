/*
 * Holds the fixed SQL that UsedCodesDaoImpl.deleteAll compiles once and reuses through acquire and
 * release to remove every used_codes row.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class UsedCodesDeleteAllStatement extends SharedSQLiteStatement {
  public UsedCodesDeleteAllStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM used_codes";
    return _query;
  }
}

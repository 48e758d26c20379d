/*
 * Holds the fixed SQL that PhoneNumberDaoImpl.deleteAll compiles once and reuses through acquire
 * and release to remove every phone_numbers row.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class PhoneNumberDeleteAllStatement extends SharedSQLiteStatement {
  public PhoneNumberDeleteAllStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM phone_numbers";
    return _query;
  }
}

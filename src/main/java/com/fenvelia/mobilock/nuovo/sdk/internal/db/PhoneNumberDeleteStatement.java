/*
 * Holds the delete-by-number SQL that PhoneNumberDaoImpl.deleteByNumber compiles once, binding the
 * number to its single placeholder before each run.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class PhoneNumberDeleteStatement extends SharedSQLiteStatement {
  public PhoneNumberDeleteStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM phone_numbers where number =?";
    return _query;
  }
}

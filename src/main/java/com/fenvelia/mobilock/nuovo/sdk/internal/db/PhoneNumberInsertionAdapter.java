/*
 * Binds the id, number and whitelist flag of a PhoneNumber to the INSERT OR REPLACE statement that
 * PhoneNumberDaoImpl.insert runs in a transaction.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhoneNumber;

class PhoneNumberInsertionAdapter extends EntityInsertionAdapter<PhoneNumber> {
  public PhoneNumberInsertionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // nullif(?, 0) turns a bound id of 0 into NULL, so an entity whose id is 0 is inserted without
    // an explicit id: id 7 stays 7, and id 0 becomes NULL.
    return "INSERT OR REPLACE INTO `phone_numbers` (`id`,`number`,`white_listed`) VALUES (nullif(?, 0),?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, PhoneNumber entity) {
    statement.bindLong(1, entity.getId());
    if (entity.getNumber() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.getNumber());
    }
    final int _tmp;
    // Stored as 1 or 0; the DAO reads it back with a nonzero test.
    _tmp = entity.isWhiteListed() ? 1 : 0;
    statement.bindLong(3, _tmp);
  }
}

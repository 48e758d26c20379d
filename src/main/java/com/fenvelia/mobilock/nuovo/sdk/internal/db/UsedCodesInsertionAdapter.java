/*
 * Binds the id and code of a UsedCodes entity to the INSERT OR REPLACE statement that
 * UsedCodesDaoImpl.insert runs in a transaction.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.UsedCodes;

class UsedCodesInsertionAdapter extends EntityInsertionAdapter<UsedCodes> {
  public UsedCodesInsertionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // nullif(?, 0) inserts NULL in place of an id of 0, so an entity with id 0 carries no explicit
    // id, while id 5 is written as 5.
    return "INSERT OR REPLACE INTO `used_codes` (`id`,`code`) VALUES (nullif(?, 0),?)";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, UsedCodes entity) {
    // The id is always bound as a long; a null code is bound as SQL NULL rather than through
    // bindString.
    statement.bindLong(1, entity.id);
    if (entity.mCode == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.mCode);
    }
  }
}

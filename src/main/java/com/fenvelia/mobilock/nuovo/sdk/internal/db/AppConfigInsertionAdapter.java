/*
 * Binds the five fields of an AppConfig to one INSERT OR REPLACE statement, which
 * AppConfigDaoImpl.insert runs inside its transaction.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.AppConfig;

class AppConfigInsertionAdapter extends EntityInsertionAdapter<AppConfig> {
  public AppConfigInsertionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // OR REPLACE means a row conflicting on a unique or primary key constraint is removed and the
    // new row stored, instead of the insert failing.
    return "INSERT OR REPLACE INTO `config` (`id`,`base_url`,`qr_code_key`,`raw`,`auto_enroll`) VALUES (?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, AppConfig entity) {
    // Placeholders are numbered from 1 in column order; a null field is bound as SQL NULL instead
    // of being passed to bindString.
    if (entity.mId == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.mId);
    }
    if (entity.mBaseURL == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.mBaseURL);
    }
    if (entity.mKey == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.mKey);
    }
    if (entity.mRaw == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.mRaw);
    }
    final int _tmp;
    // The flag is stored as the integer 1 or 0, which getConfig turns back into a boolean with a
    // nonzero test.
    _tmp = entity.mAutoEnroll ? 1 : 0;
    statement.bindLong(5, _tmp);
  }
}

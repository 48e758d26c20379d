/*
 * Turns a PhaseLockApps into an upsert on phase_lock_apps, binding its four fields to the
 * statement's four placeholders in column order.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockApps;

class PhaseLockAppsInsertionAdapter extends EntityInsertionAdapter<PhaseLockApps> {
  public PhaseLockAppsInsertionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // nullif turns an id of 0 into NULL, so an object with id 0 is inserted without a fixed id.
    // Any other id is written as given and replaces a row it clashes with.
    return "INSERT OR REPLACE INTO `phase_lock_apps` (`id`,`package_name`,`phase_number`,`extra_field_one`) VALUES (nullif(?, 0),?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, PhaseLockApps value) {
    stmt.bindLong(1, value.getMId());
    // Nullable text goes in through bindNull; placeholder indexes 2 and 4 must stay aligned with
    // the column list above.
    if (value.getMAppPackageName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getMAppPackageName());
    }
    stmt.bindLong(3, value.getMPhase());
    if (value.getMExtraField1() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getMExtraField1());
    }
  }
}

/*
 * Binds a SamplingLocation to an upsert on sampling_locations, writing its nine fields to the nine
 * placeholders in column order.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class SamplingLocationInsertionAdapter extends EntityInsertionAdapter<SamplingLocation> {
  public SamplingLocationInsertionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // nullif maps a rowId of 0 to NULL, so a new location is inserted without a fixed id. A
    // nonzero rowId is written as given and replaces any row it clashes with.
    return "INSERT OR REPLACE INTO `sampling_locations` (`id`,`latitude`,`longitude`,`date_time`,`uuid`,`calculations_status`,`accuracy`,`has_accuracy`,`location_provider`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, SamplingLocation value) {
    stmt.bindLong(1, value.rowId);
    // Missing coordinates and nullable strings are bound as SQL NULL, which the DAO reads back as
    // null.
    if (value.latitude == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindDouble(2, value.latitude);
    }
    if (value.longitude == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindDouble(3, value.longitude);
    }
    if (value.dateTime == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.dateTime);
    }
    if (value.uuid == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.uuid);
    }
    final int _tmp;
    // Booleans become 1 or 0, so the DAO's status filter, which binds the same encoding, can match
    // them.
    _tmp = value.calculationsStatus ? 1 : 0;
    stmt.bindLong(6, _tmp);
    stmt.bindDouble(7, value.accuracy);
    final int _tmp_1;
    _tmp_1 = value.hasAccuracy ? 1 : 0;
    stmt.bindLong(8, _tmp_1);
    if (value.locationProvider == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.locationProvider);
    }
  }
}

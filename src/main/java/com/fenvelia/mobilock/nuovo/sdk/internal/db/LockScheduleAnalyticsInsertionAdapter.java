/*
 * Turns a LockScheduleAnalytics into the five parameters of an insert-or-replace on
 * lock_schedule_analytics, binding them in the same order as the column list in the query.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockScheduleAnalytics;

class LockScheduleAnalyticsInsertionAdapter extends EntityInsertionAdapter<LockScheduleAnalytics> {
  public LockScheduleAnalyticsInsertionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // nullif(?, 0) turns an mId of 0 into NULL, so the database picks the id for a new record; any
    // other mId is written as given, and OR REPLACE drops a conflicting row instead of failing.
    return "INSERT OR REPLACE INTO `lock_schedule_analytics` (`id`,`schedule_unique_id`,`name`,`date_time`,`status`) VALUES (nullif(?, 0),?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, LockScheduleAnalytics entity) {
    statement.bindLong(1, entity.mId);
    // Null strings are bound with bindNull, as bindString does not accept null.
    if (entity.mScheduleId == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.mScheduleId);
    }
    if (entity.mName == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.mName);
    }
    statement.bindLong(4, entity.mDateTime);
    statement.bindLong(5, entity.mStatus);
  }
}

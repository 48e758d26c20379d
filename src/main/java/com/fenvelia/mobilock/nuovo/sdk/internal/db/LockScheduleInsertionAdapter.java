/*
 * Binds a LockSchedule into the thirteen parameters of an insert-or-replace on lock_schedule, in
 * the same order as the column list in the query. Booleans are written as 1 or 0 and the lock
 * dates list is flattened to one string by Converters, matching how LockScheduleDaoImpl reads them
 * back. Nullable strings go through bindNull when absent.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.Converters;
import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockSchedule;

class LockScheduleInsertionAdapter extends EntityInsertionAdapter<LockSchedule> {
  public LockScheduleInsertionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // nullif(?, 0) turns an mId of 0 into NULL, so the database chooses the id for a new schedule;
    // any other mId is written as given, and OR REPLACE drops a conflicting row instead of
    // failing.
    return "INSERT OR REPLACE INTO `lock_schedule` (`id`,`name`,`start_schedule`,`end_schedule`,`lock_date`,`lock_time`,`unlock_after`,`lock_even_online`,`lock_only_offline`,`lock_on_last_day_of_month`,`first_lock_date_in_millis`,`next_lock_date_in_millis`,`lock_dates`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, LockSchedule entity) {
    // Bound as is; the nullif in the query, not this code, maps 0 to NULL.
    statement.bindLong(1, entity.mId);
    if (entity.mName == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.mName);
    }
    statement.bindLong(3, entity.mStartSchedule);
    statement.bindLong(4, entity.mEndSchedule);
    statement.bindLong(5, entity.mLockDate);
    if (entity.mLockTime == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, entity.mLockTime);
    }
    statement.bindLong(7, entity.mUnlockAfter);
    final int _tmp;
    // true is stored as 1 and false as 0, which the readers turn back with a nonzero test.
    _tmp = entity.mLockEvenOnline ? 1 : 0;
    statement.bindLong(8, _tmp);
    final int _tmp_1;
    _tmp_1 = entity.mLockOnlyOffline ? 1 : 0;
    statement.bindLong(9, _tmp_1);
    final int _tmp_2;
    _tmp_2 = entity.mLockOnLastDayOfMonth ? 1 : 0;
    statement.bindLong(10, _tmp_2);
    statement.bindLong(11, entity.mFirstLockDateInMillis);
    statement.bindLong(12, entity.mNextLockDateInMillis);
    // Converters may return null for the list, in which case the lock_dates column is stored as
    // NULL.
    final String _tmp_3 = Converters.INSTANCE.listToString(entity.mLockDates);
    if (_tmp_3 == null) {
      statement.bindNull(13);
    } else {
      statement.bindString(13, _tmp_3);
    }
  }
}

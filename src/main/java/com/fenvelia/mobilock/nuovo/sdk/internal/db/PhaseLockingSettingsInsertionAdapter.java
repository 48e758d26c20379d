/*
 * Binds a PhaseLockingSettings to an upsert on phase_lock_settings, writing its six fields in the
 * same order as the column list.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockingSettings;

class PhaseLockingSettingsInsertionAdapter extends EntityInsertionAdapter<PhaseLockingSettings> {
  public PhaseLockingSettingsInsertionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // An mId of 0 becomes NULL through nullif, so the row is inserted without a fixed id. A
    // nonzero mId replaces any row it clashes with.
    return "INSERT OR REPLACE INTO `phase_lock_settings` (`id`,`phase_lock_type`,`phase_lock_mode`,`phase_one_days`,`phase_two_days`,`skip_on_lock`) VALUES (nullif(?, 0),?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, PhaseLockingSettings value) {
    stmt.bindLong(1, value.mId);
    stmt.bindLong(2, value.mPhaseLockType);
    stmt.bindLong(3, value.mPhaseLockMode);
    stmt.bindLong(4, value.mPhaseOneDays);
    stmt.bindLong(5, value.mPhaseTwoDays);
    final int _tmp;
    // The boolean is stored as 1 or 0, which the DAO reads back as true for any nonzero value.
    _tmp = value.mSkipOnAdminLock ? 1 : 0;
    stmt.bindLong(6, _tmp);
  }
}

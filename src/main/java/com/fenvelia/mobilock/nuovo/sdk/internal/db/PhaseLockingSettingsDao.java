/*
 * Declares the Room operations on the phase_lock_settings table: an upsert, a delete of all rows,
 * and a bounded read, all implemented by PhaseLockingSettingsDaoImpl.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockingSettings;

@Dao
public interface PhaseLockingSettingsDao {

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertSettings(@nullness.MaybeNull PhaseLockingSettings setting);

  @Query("DELETE FROM phase_lock_settings")
  void deleteAll();

  /**
   * Returns only the first of up to limit rows, or null when no row comes back.
   */
  @nullness.MaybeNull
  @Query("SELECT * FROM phase_lock_settings LIMIT :limit")
  PhaseLockingSettings getSettings(int limit);
}

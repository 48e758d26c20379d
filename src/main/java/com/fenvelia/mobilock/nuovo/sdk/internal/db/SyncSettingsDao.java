package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings;

import io.reactivex.k0_2;
import io.reactivex.s_2;

/**
 * Room DAO for settings. REPLACE overwrites a row with the same key.
 */
@Dao
public interface SyncSettingsDao {

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertSettings(@a7.m_2 SyncSettings setting);

  @Query("DELETE FROM settings")
  void deleteAll();

  /**
   * All three reads share the same query and yield at most the first row of settings.
   */
  @a7.m_2
  @Query("SELECT * FROM settings LIMIT 1")
  SyncSettings getSettings();

  @a7.l_2
  @Query("SELECT * FROM settings LIMIT 1")
  s_2<SyncSettings> getSettingsSingle();

  @a7.l_2
  @Query("SELECT * FROM settings LIMIT 1")
  k0_2<SyncSettings> getSettingsObservable();
}

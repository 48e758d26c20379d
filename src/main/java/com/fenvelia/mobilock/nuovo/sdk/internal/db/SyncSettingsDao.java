/*
 * Declares Room access to the settings table: an upsert, a delete of all rows, and one single-row
 * query exposed three ways, as a blocking read and as RxJava Single and Maybe.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings;

import io.reactivex.Single;
import io.reactivex.Maybe;

@Dao
public interface SyncSettingsDao {

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertSettings(@nullness.MaybeNull SyncSettings setting);

  @Query("DELETE FROM settings")
  void deleteAll();

  @nullness.MaybeNull
  @Query("SELECT * FROM settings LIMIT 1")
  SyncSettings getSettings();

  /**
   * A Single must emit exactly one value or an error, whereas the Maybe below may also complete
   * without emitting a value.
   */
  @nullness.NeverNull
  @Query("SELECT * FROM settings LIMIT 1")
  Single<SyncSettings> getSettingsSingle();

  @nullness.NeverNull
  @Query("SELECT * FROM settings LIMIT 1")
  Maybe<SyncSettings> getSettingsObservable();
}

/*
 * Declares the Room contract for the config table: insert replaces a conflicting row, deleteAll
 * empties the table, and getConfig reads at most one row.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.AppConfig;

import io.reactivex.Maybe;
import nullness.MaybeNull;
import nullness.NeverNull;

@Dao
public interface AppConfigDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@MaybeNull AppConfig config);

    @Query("DELETE FROM config")
    void deleteAll();

    /**
     * The Maybe is never null itself; an empty table shows up as a Maybe that completes without a
     * value.
     */
    @NeverNull
    @Query("SELECT * FROM config LIMIT 1")
    Maybe<AppConfig> getConfig();
}

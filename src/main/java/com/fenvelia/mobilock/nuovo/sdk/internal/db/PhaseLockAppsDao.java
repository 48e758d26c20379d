/*
 * Declares Room queries over phase_lock_apps: find one app by package name, list all rows, the
 * first few rows or those in one phase, plus insert and delete by id or all.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import annotations.NonNull2;
import annotations.Nullable2;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockApps;

import java.util.List;

@Dao
public interface PhaseLockAppsDao {
    @Nullable2
    @Query("SELECT * FROM phase_lock_apps WHERE package_name=:fieldValue LIMIT 1")
    PhaseLockApps findByPackageName(@NonNull2 String packageName);

    @NonNull2
    @Query("SELECT * FROM phase_lock_apps")
    List<PhaseLockApps> getAll();

    /**
     * The caller's count is bound to LIMIT; SQLite treats a negative limit as no limit.
     */
    @NonNull2
    @Query("SELECT * FROM phase_lock_apps LIMIT :limit ")
    List<PhaseLockApps> findLimited(int limit);

    @NonNull2
    @Query("SELECT * FROM phase_lock_apps WHERE phase_number=:fieldValue")
    List<PhaseLockApps> findByPhaseNumber(int number);

    /**
     * Conflict strategy 1 is Room's REPLACE, so inserting a row whose key already exists
     * overwrites it.
     */
    @Insert(onConflict = 1)
    void insert(@Nullable2 PhaseLockApps apps);

    @Query("DELETE FROM phase_lock_apps WHERE id=:id")
    void deleteById(long id);

    @Query("DELETE FROM phase_lock_apps")
    void deleteAll();
}

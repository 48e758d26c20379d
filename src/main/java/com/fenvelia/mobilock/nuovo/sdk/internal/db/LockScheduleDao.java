/*
 * Declares the Room queries for the lock_schedule table: both readers return only the first row,
 * insert replaces on conflict, and deleteAll clears every row.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import annotations.NonNull2;
import annotations.Nullable2;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockSchedule;

import io.reactivex.Single;

@Dao
public interface LockScheduleDao {

    /**
     * Returns null when the table is empty, whereas getFirstAsSingle signals an error in that
     * case.
     */
    @Nullable2
    @Query("SELECT * FROM lock_schedule LIMIT 1")
    LockSchedule getFirst();

    @NonNull2
    @Query("SELECT * FROM lock_schedule LIMIT 1")
    Single<LockSchedule> getFirstAsSingle();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@Nullable2 LockSchedule lockSchedule);

    @Query("DELETE FROM lock_schedule")
    void deleteAll();

}

/*
 * Declares the Room queries over phase_lock_analytics: read all rows, look up one row by phase id,
 * pick the top row by a column the caller names, insert with replace, and delete one row by id or
 * all rows. The implementation class in this package carries out each one.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import annotations.NonNull2;
import annotations.Nullable2;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockAnalytics;

import java.util.List;

@Dao
public interface PhaseLockAnalyticsDao {
    @Nullable2
    @Query("SELECT * FROM phase_lock_analytics ")
    public List<PhaseLockAnalytics> getAll();

    @Nullable2
    @Query("SELECT * FROM phase_lock_analytics WHERE phase_unique_id = :value LIMIT 1")
    public PhaseLockAnalytics findByUniqueId(@NonNull2 String value);

    /**
     * The column name is bound as a value, so the CASE picks the sort key at run time; a name
     * outside the four listed makes every key NULL, and which row comes back is then undefined.
     * Example: 'date_time' returns the latest-timestamp row for that id.
     */
    @Nullable2
    @Query("SELECT * FROM phase_lock_analytics WHERE phase_unique_id = :value ORDER BY CASE :orderColumn"
            + " WHEN 'id' THEN id WHEN 'phase_unique_id' THEN phase_unique_id"
            + " WHEN 'date_time' THEN date_time WHEN 'status' THEN status END DESC LIMIT 1")
    public PhaseLockAnalytics findLatestByUniqueId(@NonNull2 String value, @NonNull2 String orderColumn);

    /**
     * Same ordering as above, but over the whole table rather than one phase id.
     */
    @Nullable2
    @Query("SELECT * FROM phase_lock_analytics ORDER BY CASE :orderColumn"
            + " WHEN 'id' THEN id WHEN 'phase_unique_id' THEN phase_unique_id"
            + " WHEN 'date_time' THEN date_time WHEN 'status' THEN status END DESC LIMIT 1")
    public PhaseLockAnalytics findLatest(@NonNull2 String orderColumn);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insert(@NonNull2 PhaseLockAnalytics e);

    @Query("DELETE FROM phase_lock_analytics WHERE id=:id")
    void deleteById(long id);

    @Query("DELETE FROM phase_lock_analytics")
    void deleteAll();
}

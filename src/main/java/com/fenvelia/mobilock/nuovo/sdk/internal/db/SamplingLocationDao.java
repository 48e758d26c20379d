/*
 * Declares Room access to sampling_locations: delete or list rows by their calculations_status
 * flag, listing newest id first, and insert with replace on conflict.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import annotations.NonNull2;
import annotations.Nullable2;

import java.util.List;

@Dao
public interface SamplingLocationDao {
    /**
     * Room stores a boolean as integer 0 or 1, so the bound flag is compared in that stored form.
     */
    @Query("DELETE  from sampling_locations where calculations_status =:status")
    void deleteByCalculationsStatus(boolean status);

    @NonNull2
    @Query("SELECT * from sampling_locations where calculations_status = :status ORDER BY id DESC")
    List<SamplingLocation> findByCalculationsStatus(boolean status);

    @Insert(onConflict = 1)
    void insert(@Nullable2 SamplingLocation clientInfoModel);
}

/*
 * Declares the Room contract for the used_codes table. Codes are inserted with
 * replace-on-conflict, listed in full, cleared, or looked up by code. getByCode returns the
 * matching row with the highest id, or null when no row matches.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.UsedCodes;

import java.util.List;

import nullness.MaybeNull;
import nullness.NeverNull;

@Dao
public interface UsedCodesDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@MaybeNull UsedCodes usedCode);

    @Query("DELETE FROM used_codes")
    void deleteAll();

    @NeverNull
    @Query("SELECT * FROM used_codes")
    List<UsedCodes> getAll();

    @MaybeNull
    @Query("SELECT * FROM used_codes WHERE code=:code ORDER BY id DESC LIMIT 1")
    UsedCodes getByCode(@MaybeNull String code);
}

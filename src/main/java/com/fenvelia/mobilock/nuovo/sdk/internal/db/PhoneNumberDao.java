/*
 * Declares the Room contract for the phone_numbers table. Rows are inserted with
 * replace-on-conflict, listed in full, cleared all at once, or deleted or fetched by exact number.
 * getByNumber returns null when nothing matches.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhoneNumber;

import java.util.List;

import nullness.MaybeNull;
import nullness.NeverNull;

@Dao
public interface PhoneNumberDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@NeverNull PhoneNumber phoneNumber);

    @Query("DELETE FROM phone_numbers")
    void deleteAll();

    @NeverNull
    @Query("SELECT * FROM phone_numbers")
    List<PhoneNumber> getAll();

    @Query("DELETE FROM phone_numbers where number =:number")
    void deleteByNumber(@NeverNull String number);

    @MaybeNull
    @Query("SELECT * FROM phone_numbers where number =:number")
    PhoneNumber getByNumber(@MaybeNull String number);
}

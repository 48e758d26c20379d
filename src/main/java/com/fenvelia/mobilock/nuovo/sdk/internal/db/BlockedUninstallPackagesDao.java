/*
 * Declares the Room contract for the blocked_uninstall_packages table. Insert replaces a
 * conflicting row, delete removes the row whose primary key matches the given entity, and
 * deleteAll clears the table. getAll lists every row, and getByPackageName returns the row with
 * that exact package_name or null.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.BlockedUninstallPackages;

import java.util.List;

import nullness.MaybeNull;
import nullness.NeverNull;

@Dao
public interface BlockedUninstallPackagesDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@MaybeNull BlockedUninstallPackages blockedUninstallPackages);

    @Delete
    void delete(@NeverNull BlockedUninstallPackages blockedUninstallPackages);

    @Query("DELETE FROM blocked_uninstall_packages")
    void deleteAll();

    @NeverNull
    @Query("SELECT * FROM blocked_uninstall_packages")
    List<BlockedUninstallPackages> getAll();

    @MaybeNull
    @Query("SELECT * FROM blocked_uninstall_packages WHERE package_name=:packageName")
    BlockedUninstallPackages getByPackageName(@NeverNull String packageName);
}

/*
 * Room DAO for rows of the nuovo_download table, mapped to NuovoDownload. It inserts or replaces
 * rows, deletes them by entity or by download_type, and looks them up by download id, file path,
 * package name or type. The single-row finders return null when nothing matches.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import annotations.NonNull;
import annotations.Nullable;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload;

import java.util.ArrayList;
import java.util.List;

/**
 * Room Database Access to {@link NuovoDownload}
 *
 */

@Dao
public interface NuovoDownloadDao {

    /**
     * With REPLACE, an insert whose primary key already exists overwrites the stored row instead
     * of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@NonNull NuovoDownload nuovoDownload);

    @Delete
    void delete(@NonNull NuovoDownload nuovoDownload);

    @Nullable
    @Query("SELECT * FROM nuovo_download WHERE download_id=:downloadId")
    NuovoDownload findByDownloadId(long downloadId);

    @Nullable
    @Query("SELECT * FROM nuovo_download WHERE file_path=:filePath")
    NuovoDownload findByFilePath(@NonNull final String filePath);

    @Nullable
    @Query("SELECT * FROM nuovo_download WHERE package_name=:packageName")
    NuovoDownload findByPackageName(@NonNull final String packageName);

    /**
     * Returns a single row even if several rows share the type, and the query has no ORDER BY to
     * pick which one.
     */
    @Nullable
    @Query("SELECT * FROM nuovo_download WHERE download_type=:type")
    NuovoDownload findByType(final int type);

    /**
     * Room expands the list into the IN clause, binding one parameter per element. Rows whose
     * package_name is NULL fail NOT IN in SQL and are never returned.
     */
    @NonNull
    @Query("SELECT * FROM nuovo_download WHERE download_type=:type AND package_name NOT IN (:packageName)")
    List<NuovoDownload> findByTypeExcludingPackages(final int type, @NonNull ArrayList<String> packageName);

    @Query("DELETE FROM nuovo_download WHERE download_type=:type")
    void deleteByType(final int type);

}

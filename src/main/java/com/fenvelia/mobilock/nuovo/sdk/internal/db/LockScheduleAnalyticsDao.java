package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.Dao;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockScheduleAnalytics;

import java.util.List;

import nullness.MaybeNull;
import nullness.NeverNull;

@Dao
public interface LockScheduleAnalyticsDao {
    void insert(@NeverNull LockScheduleAnalytics model);

    void deleteAll();

    @MaybeNull
    LockScheduleAnalytics getByScheduleIdAndStatus(@MaybeNull String scheduleId, int status);

    @NeverNull
    List<LockScheduleAnalytics> getAll();

    @MaybeNull
    LockScheduleAnalytics getLatestByScheduleId(@MaybeNull String scheduleId);
}

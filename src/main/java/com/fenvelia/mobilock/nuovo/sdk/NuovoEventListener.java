/*
 * Declares the callbacks a host gets for new reminders, lock and unlock, enrollment status updates
 * and library start-up; onDeviceLocked may return an Intent.
 */
package com.fenvelia.mobilock.nuovo.sdk;

import annotations.NonNull2;
import annotations.Nullable2;

import android.content.Intent;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.Message;

public interface NuovoEventListener {
    boolean postNewReminder(@NonNull2 Message message);

    @Nullable2
    Intent onDeviceLocked();

    void onDeviceUnLocked();

    boolean onEnrollmentStatusUpdated(@Nullable2 EnrollmentStatus enrollmentStatus);

    void onLibraryInitialised();
}

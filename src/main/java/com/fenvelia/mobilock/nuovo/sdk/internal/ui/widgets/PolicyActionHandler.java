/*
 * Handles a policy refresh request as a ContextAction and reports through its boolean which path
 * it took. With a device token it starts a background policy apply, schedules a one-time settings
 * sync, re-evaluates enrollment, schedules a delayed lock-screen settings sync and shows a toast,
 * returning true. Without a token it shows a different toast and resets the device, returning
 * false.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.ui.widgets;

import org.jetbrains.annotations.Nullable;

import android.content.Context;
import android.widget.Toast;

import com.fenvelia.mobilock.nuovo.sdk.Nuovo;
import com.fenvelia.mobilock.nuovo.sdk.R;
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.NuovoController;
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.ResetController;
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.LockScreenSettingsWorker;
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.SyncSettingsWorker;

import actions.ContextAction;

import auth.DeviceAuth;

import app.policy.EnterpriseManager;

public final class PolicyActionHandler implements ContextAction {

    @Override
    public boolean perform(@Nullable Context context) {
        // The context argument is not read; both toasts use the SDK singleton's context, so a null
        // argument takes the same path.
        if (DeviceAuth.INSTANCE.hasToken()) {
            // Fetch Latest settings
            EnterpriseManager.INSTANCE.applyInBackground(true, false);
            SyncSettingsWorker.Companion.scheduleOneTime();

            NuovoController.INSTANCE.evaluateEnrollment(false);
            LockScreenSettingsWorker.Companion.scheduleDelayedSync();

            // create toast notifying that we are fetching latest policy
            Toast.makeText(Nuovo.Companion.getINSTANCE$app_oemsdkRelease().context(),
                    Nuovo.Companion.getINSTANCE$app_oemsdkRelease().context().getString(R.string.txt_fetching_latest_policy),
                    Toast.LENGTH_SHORT).show();
            return true;
        } else {
            // Otherwise clear app data
            Toast.makeText(Nuovo.Companion.getINSTANCE$app_oemsdkRelease().context(),
                    Nuovo.Companion.getINSTANCE$app_oemsdkRelease().context().getString(R.string.txt_clearing_app_data),
                    Toast.LENGTH_SHORT).show();
            ResetController.INSTANCE.resetDevice();
            // false tells the caller that no policy fetch was started, only the reset.
            return false;
        }
    }
}

package com.fenvelia.mobilock.nuovo.sdk.internal.utils;

import android.app.Activity;

import dialog.MessageDialog;

/**
 * Dialog callbacks that forward to the given listener, or open the app settings when there is none,
 * and optionally finish the activity on confirm
 */
public final class ActivityDialogListener implements MessageDialog.Callback {
    /**
     * listener may be null; activity must be non-null when listener is null or finishOnComplete is
     * set.
     */
    public final PermissionChecker.SettingsDialogListener listener;
    public final Activity activity;
    public final boolean finishOnComplete;

    public ActivityDialogListener(PermissionChecker.SettingsDialogListener listener, Activity activity, boolean finishOnComplete) {
        this.listener = listener;
        this.activity = activity;
        this.finishOnComplete = finishOnComplete;
    }

    /**
     * Without a listener, cancelling does nothing and the activity stays open.
     */
    @Override
    public void onCancel() {
        if (listener != null) {
            listener.onNegativeAction();
        }
    }

    @Override
    public void onConfirm() {
        if (listener != null) {
            // Don't auto open settings if listener is provided
            listener.onDialogDismissed();
        } else {
            PermissionChecker.INSTANCE.openAppSettings(activity);
        }
        // Runs after the listener or settings call, so settings are opened before the activity
        // finishes.
        if (finishOnComplete) {
            activity.finish();
        }
    }
}

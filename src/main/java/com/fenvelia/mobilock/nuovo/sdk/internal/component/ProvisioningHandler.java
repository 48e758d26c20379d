/*
 * Handles the end of device provisioning once: it logs the incoming intent, sets the lock state
 * flag, reads the admin extras bundle from the intent, stores an enrollment token taken from its
 * management URL, and relaunches the host app's launch activity carrying those extras. The enum
 * singleton keeps a handled flag across calls, so every later call returns at once.
 * saveEnrollmentToken can also be called alone and does not overwrite a token already stored.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.component;

import annotations.Nullable2;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

import app.policy.EnterpriseManager;
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs;
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo;
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils;

public enum ProvisioningHandler {

    INSTANCE;

    /**
     * Set on the first onProvisioningComplete call and never reset in this class, so each later
     * call returns immediately.
     */
    public boolean handled;

    public final void onProvisioningComplete(@Nullable2 Context context, @Nullable2 Intent intent) {
        if (handled) {
            return;
        }

        // Marked before any work, so even a call that finds no extras or hits an exception is not
        // repeated.
        handled = true;
        Bamboo.Companion.warnWithUser("ManagedDeviceSuccessHandler # onProfileProvisioningComplete invoked");
        Bamboo.Companion.warnWithUser("EMM :  Dumping ProvisioningComplete() Intent");

        if (intent != null) {
            Utils.INSTANCE.dumpIntent(intent);
        }
        // The lock state flag is applied whether or not the intent carries extras, and even when
        // the intent is null.
        EnterpriseManager.INSTANCE.applyLockStateFlag(true, null);
        // A null intent gives null extras and leads straight to the not-found branch below.
        final PersistableBundle extras =
                intent != null ? intent.getParcelableExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE) : null;

        // An empty bundle is treated like a missing one; exceptions from token saving or the
        // relaunch are logged and swallowed.
        if (extras != null && extras.size() > 0) {
            try {
                saveEnrollmentToken(extras);
                // Stays null when the context, package manager or launch intent is missing; then
                // nothing is launched, but the token has already been saved.
                Intent i = null;
                if (context != null) {
                    final PackageManager pm = context.getPackageManager();
                    i = pm != null ? pm.getLaunchIntentForPackage(context.getPackageName()) : null;
                }
                if (i != null) {
                    // NEW_TASK lets the activity start from a non-activity context, and CLEAR_TASK
                    // clears the app's existing task so the launch starts fresh.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    String managedUrl = extras.getString("management_server");
                    String autoEnrollmentCode = extras.getString("auto_enrollment_code");
                    // The enrollment code extra is added only when non-empty, whereas
                    // auto_managed_url is put even when it is null.
                    if (!TextUtils.isEmpty(autoEnrollmentCode)) {
                        i.putExtra("auto_enrollment_code", autoEnrollmentCode);
                    }
                    i.putExtra("auto_managed_url", managedUrl);
                    // Copies the extras into a plain Bundle under the same key string as the
                    // platform's admin extras bundle constant.
                    i.putExtra("android.app.extra.PROVISIONING_ADMIN_EXTRAS_BUNDLE", new Bundle(extras));
                    context.startActivity(i);
                    Bamboo.Companion.warnWithUser("Started Host app with provisioning data");
                }
            } catch (Exception e) {
                Bamboo.Companion.warnWithUser("Exception in onProfileProvisioningComplete %s", e);
            }
        } else {
            Bamboo.Companion.warnWithUser("Not found provisioning data bundle in provisioning intent");
        }
    }

    /**
     * Stores a token only when none is saved yet: reads management_server from the extras,
     * extracts a parameter from that URL, and saves a non-empty result under enrollment_token.
     * Every exception, including one from a null extras bundle, is swallowed silently.
     */
    public final void saveEnrollmentToken(PersistableBundle extras) {
        try {
            SecurePrefs securePrefs = SecurePrefs.INSTANCE;
            // An existing non-empty token wins, so repeated provisioning does not replace it.
            if (TextUtils.isEmpty(securePrefs.getString("enrollment_token", ""))) {
                final String managementUrl = extras.getString("management_server");
                if (!TextUtils.isEmpty(managementUrl)) {
                    String token = Utils.INSTANCE.extractUrlParam(managementUrl);
                    if (!TextUtils.isEmpty(token)) {
                        securePrefs.putValue("enrollment_token", token);
                    } else {
                        Bamboo.Companion.warnWithUser("ManagedDeviceSuccessHandler : Could not fetch the enrollment token from managed url");
                    }
                } else {
                    Bamboo.Companion.warnWithUser("Could not fetch the managed url from bundle");
                }
            }
        } catch (Exception ignored) {
        }
    }

}

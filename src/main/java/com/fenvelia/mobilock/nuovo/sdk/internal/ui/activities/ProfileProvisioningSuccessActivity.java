/*
 * Runs without any UI: on creation it passes the SDK singleton's context and the launching intent
 * to ProvisioningHandler, but only while device admin is active, and then closes.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities;

import org.jetbrains.annotations.Nullable;

import android.app.Activity;
import android.os.Bundle;

import com.fenvelia.mobilock.nuovo.sdk.Nuovo;
import com.fenvelia.mobilock.nuovo.sdk.internal.component.ProvisioningHandler;
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper;

/**
 * This activity is launched after the profile provisioning is complete.
 */
public final class ProfileProvisioningSuccessActivity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeviceAdminHelper.INSTANCE.isAdminActive()) {
            ProvisioningHandler.INSTANCE.onProvisioningComplete(Nuovo.Companion.getINSTANCE$app_oemsdkRelease().context(), getIntent());
        }
        // Reached on both branches, so the activity finishes whether or not the completion step
        // ran.
        finish();
    }
}

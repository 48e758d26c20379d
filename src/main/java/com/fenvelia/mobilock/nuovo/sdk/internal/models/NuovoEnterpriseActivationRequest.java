package com.fenvelia.mobilock.nuovo.sdk.internal.models;

import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the Knox licence activation sync: whether the licence is active on this device.
 */
public final class NuovoEnterpriseActivationRequest {
    @SerializedName("activated")
    private final boolean activated = SecurePrefs.INSTANCE.getBooleanOrDefault("is_license_activated", false);
}

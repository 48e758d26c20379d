/*
 * Gson response with a license key and a backward-compatible key, turned by getEnterpriseKey into
 * an EnterpriseLicenseKey.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models;

import annotations.NonNull2;
import annotations.Nullable2;

import com.google.gson.annotations.SerializedName;

public final class NuovoEnterpriseLicenseResponse {
    @SerializedName("key")
    @Nullable2
    private String licenseKey;

    @SerializedName("backward_compatible_key")
    @Nullable2
    private String backwardCompatibleLicenseKey;

    @NonNull2
    public final EnterpriseLicenseKey getEnterpriseKey() {
        // Builds a new object on each call; licenseKey fills both the old and the current Knox
        // slots, and the Lenovo keys stay null.
        final EnterpriseLicenseKey key = new EnterpriseLicenseKey();
        key.setKnoxOldKey(licenseKey);
        key.setKnoxLicenseKey(licenseKey);
        key.setKnoxBackwardCompatibleLicenseKey(backwardCompatibleLicenseKey);
        return key;
    }
}

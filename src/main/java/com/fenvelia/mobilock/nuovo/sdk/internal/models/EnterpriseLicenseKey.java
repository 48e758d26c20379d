/*
 * Mutable Gson holder for enterprise license keys: three Knox string keys and an array of Lenovo
 * keys, each nullable and set independently.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models;

import annotations.Nullable2;

import com.google.gson.annotations.SerializedName;

public final class EnterpriseLicenseKey {
    @Nullable2
    @SerializedName("knox_sdk_key")
    private String knoxLicenseKey;

    @Nullable2
    @SerializedName("knox_backward_compatible_key")
    private String knoxBackwardCompatibleLicenseKey;

    /**
     * Mapped to the plain JSON key "key"; both setKnoxOldLicenseKey and setKnoxOldKey write this
     * field.
     */
    @Nullable2
    @SerializedName("key")
    private String knoxOldLicenseKey;

    /**
     * Kept as a String array under lenovo_sdk_keys; the getter returns the array itself, so
     * changing its elements changes this object.
     */
    @Nullable2
    @SerializedName("lenovo_sdk_keys")
    private String[] lenovoLicenseKey;

    @Nullable2
    public final String getKnoxLicenseKey() {
        return knoxLicenseKey;
    }

    public final void setKnoxLicenseKey(@Nullable2 String knoxLicenseKey) {
        this.knoxLicenseKey = knoxLicenseKey;
    }

    @Nullable2
    public final String getKnoxBackwardCompatibleLicenseKey() {
        return knoxBackwardCompatibleLicenseKey;
    }

    public final void setKnoxBackwardCompatibleLicenseKey(@Nullable2 String knoxBackwardCompatibleLicenseKey) {
        this.knoxBackwardCompatibleLicenseKey = knoxBackwardCompatibleLicenseKey;
    }

    @Nullable2
    public final String getKnoxOldLicenseKey() {
        return knoxOldLicenseKey;
    }

    public final void setKnoxOldLicenseKey(@Nullable2 String knoxOldLicenseKey) {
        this.knoxOldLicenseKey = knoxOldLicenseKey;
    }

    @Nullable2
    public final String[] getLenovoLicenseKey() {
        return lenovoLicenseKey;
    }

    public final void setLenovoLicenseKey(@Nullable2 String[] lenovoLicenseKey) {
        this.lenovoLicenseKey = lenovoLicenseKey;
    }

    /**
     * Has the same effect as setKnoxOldLicenseKey; NuovoEnterpriseLicenseResponse.getEnterpriseKey
     * calls this one.
     */
    public final void setKnoxOldKey(@Nullable2 final String key) {
        this.knoxOldLicenseKey = key;
    }
}

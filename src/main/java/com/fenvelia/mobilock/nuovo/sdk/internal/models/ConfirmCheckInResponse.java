/*
 * Gson-mapped check-in confirmation reply holding the device id and an optional EULA link.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models;

import annotations.NonNull2;
import annotations.Nullable2;

import com.google.gson.annotations.SerializedName;

public final class ConfirmCheckInResponse {
    @SerializedName("device_id")
    @NonNull2
    private final String deviceId;

    @SerializedName("eula_url")
    @Nullable2
    private String eulaURL;

    /**
     * Gives deviceId a non-null empty default, which Gson keeps when device_id is missing from the
     * JSON.
     */
    public ConfirmCheckInResponse() {
        deviceId = "";
    }

    @NonNull2
    public final String deviceId() {
        return deviceId;
    }

    @Nullable2
    public final String getEulaURL() {
        return eulaURL;
    }
}

/*
 * Immutable Gson request body for a check-in, carrying device info, device-owner and Knox flags, a
 * fixed enrollment mode and two optional keys, all set once in the constructor.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models;

import annotations.Nullable2;

import com.google.gson.annotations.SerializedName;

public final class CheckInRequest {
    /**
     * Has no SerializedName, so its JSON key follows the field name and the Gson instance's naming
     * policy.
     */
    @Nullable2
    private final DeviceInfo device;

    @SerializedName("is_device_owner")
    private final boolean isDeviceOwner;

    @SerializedName("knox_support")
    private final boolean knoxSupport;

    /**
     * Always sent as 10, since no constructor argument sets it.
     */
    @SerializedName("enrollment_mode")
    private final int enrollmentMode = 10;

    @SerializedName("key")
    @Nullable2
    private final String qrCodeKey;

    @SerializedName("code")
    @Nullable2
    private final String enrollmentCode;

    /**
     * knoxSupport comes before isDeviceOwner here, the reverse of the field order, so the two
     * booleans are easy to swap at call sites.
     */
    public CheckInRequest(@Nullable2 final DeviceInfo device, boolean knoxSupport,
                          final boolean isDeviceOwner, @Nullable2 final String qrCodeKey,
                          @Nullable2 final String enrollmentCode) {
        this.device = device;
        this.knoxSupport = knoxSupport;
        this.isDeviceOwner = isDeviceOwner;
        this.qrCodeKey = qrCodeKey;
        this.enrollmentCode = enrollmentCode;
    }
}

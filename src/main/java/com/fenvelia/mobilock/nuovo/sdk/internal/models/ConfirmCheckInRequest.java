/*
 * Wraps one mutable, possibly null DeviceInfo for a check-in confirmation body, read and replaced
 * through a getter and a setter.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models;

import annotations.Nullable2;

public final class ConfirmCheckInRequest {
    /**
     * Has no SerializedName, so the JSON key follows the field name and Gson's naming policy.
     */
    @Nullable2
    private DeviceInfo deviceInfo;

    public ConfirmCheckInRequest(@Nullable2 final DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Nullable2
    public final DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public final void setDeviceInfo(@Nullable2 final DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}

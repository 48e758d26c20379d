/*
 * Mutable request wrapper around a single, possibly null DeviceInfo, serialized under the field's
 * own name because it has no SerializedName.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models;

import annotations.Nullable2;

public final class DeviceInfoRequest {
    @Nullable2
    private DeviceInfo device;

    public DeviceInfoRequest(@Nullable2 final DeviceInfo device) {
        this.device = device;
    }

    @Nullable2
    public final DeviceInfo getDevice() {
        return device;
    }

    public final void setDevice(@Nullable2 final DeviceInfo device) {
        this.device = device;
    }

}

package com.fenvelia.mobilock.nuovo.sdk.internal.models;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the ping: whether the SDK's launcher is the default one, whether the device is rooted,
 * and the lock state it runs in.
 */
public final class NuovoPingRequest {
    @SerializedName("is_default_launcher")
    private final boolean isDefaultLauncher;

    @SerializedName("rooted")
    private boolean rooted;

    @SerializedName("device_state")
    private int deviceState;

    public NuovoPingRequest(boolean isDefaultLauncher) {
        this.isDefaultLauncher = isDefaultLauncher;
    }

    public void setRooted(boolean rooted) {
        this.rooted = rooted;
    }

    public int getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
    }
}

/*
 * Request body naming a license provider along with the device's make and model, which the
 * constructor fills from a DeviceMetrics.Device built on the Nuovo instance's context.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models;

import annotations.Nullable2;

import com.google.gson.annotations.SerializedName;
import com.fenvelia.mobilock.nuovo.sdk.Nuovo;
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo;

public final class NuovoEnterpriseLicenseRequest {
    @SerializedName("make")
    @Nullable2
    private String make;

    @SerializedName("model")
    @Nullable2
    private String model;

    @SerializedName("provider_name")
    @Nullable2
    private final String providerName;

    public NuovoEnterpriseLicenseRequest(@Nullable2 final String providerName) {
        this.providerName = providerName;
        // Any exception here is logged through Bamboo and swallowed, so the object is still built;
        // make, model or both then stay null depending on where it failed.
        try {
            DeviceMetrics.Device device = new DeviceMetrics.Device(Nuovo.Companion.instance().context());
            make = device.getDeviceMake();
            model = device.getDeviceModel();
        } catch (Exception e) {
            Bamboo.Companion.logException(e, "NuovoEnterpriseLicenseRequest # Getting exception while fetching device info");
        }
    }
}

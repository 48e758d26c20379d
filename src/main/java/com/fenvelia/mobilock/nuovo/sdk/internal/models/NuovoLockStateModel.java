/*
 * Immutable outgoing payload with an int client state and a nullable reason, written as
 * client_state and device_state_reason; it has no getters.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models;

import annotations.Nullable2;

import com.google.gson.annotations.SerializedName;

public final class NuovoLockStateModel {

    @SerializedName("client_state")
    private final int state;

    @SerializedName("device_state_reason")
    @Nullable2
    private final String reason;

    public NuovoLockStateModel(int state, @Nullable2 String reason) {
        this.state = state;
        this.reason = reason;
    }
}

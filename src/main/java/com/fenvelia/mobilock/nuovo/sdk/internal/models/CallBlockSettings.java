/*
 * Holds Gson-mapped call-blocking settings: a flag to block every incoming call and a list of
 * allowed incoming numbers.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models;

import annotations.Nullable2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class CallBlockSettings {

    /**
     * Stays false when the JSON omits block_all_incoming_calls.
     */
    @SerializedName("block_all_incoming_calls")
    private boolean mBlockAllCalls = false;

    @Nullable2
    @SerializedName("whitelisted_incoming_numbers")
    private final List<String> allowedNumberList = new ArrayList<>();

    @Nullable2
    public final List<String> getAllowedNumberList() {
        return allowedNumberList;
    }

    public final boolean shouldBlockAllCalls() {
        return mBlockAllCalls;
    }
}

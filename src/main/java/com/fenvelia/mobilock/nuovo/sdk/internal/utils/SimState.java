/*
 * Lists SIM states, each holding a string equal to its constant name that getValue returns, for
 * example "NOT_READY" for NOT_READY.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.utils;

import org.jetbrains.annotations.NotNull;

public enum SimState {
    ABSENT("ABSENT"),
    READY("READY"),
    LOCKED("LOCKED"),
    IMSI("IMSI"),
    LOADED("LOADED"),
    UNKNOWN("UNKNOWN"),
    NOT_READY("NOT_READY");

    @NotNull
    public final String value;

    SimState(String value) {
        this.value = value;
    }

    @NotNull
    public final String getValue() {
        return value;
    }
}

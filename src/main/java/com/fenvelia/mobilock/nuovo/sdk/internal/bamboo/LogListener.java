/*
 * Lets a log consumer report whether it is on and its level.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.bamboo;

import annotations.NonNull2;

public interface LogListener {

    boolean isEnabled();

    @NonNull2
    LogLevel getSettings();

}

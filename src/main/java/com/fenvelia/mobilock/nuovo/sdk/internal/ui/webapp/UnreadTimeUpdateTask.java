/*
 * Callable that runs Message.Companion.updateTimeToUnReadMessage and returns TRUE; it holds no
 * state, so the single INSTANCE can be submitted repeatedly.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.ui.webapp;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.Message;

import java.util.concurrent.Callable;

public final class UnreadTimeUpdateTask implements Callable<Boolean> {

    public static final UnreadTimeUpdateTask INSTANCE = new UnreadTimeUpdateTask();

    @Override
    public Boolean call() {
        Message.Companion.updateTimeToUnReadMessage();
        return Boolean.TRUE;
    }
}

package com.fenvelia.mobilock.nuovo.sdk.internal.managers;

import com.fenvelia.mobilock.nuovo.sdk.internal.utils.BaseTask;

/**
 * Ends the call through telecom first and falls back to the telephony route only when that returns
 * false.
 */
public final class AuthCheckTask extends BaseTask {
    public final CallBlocker manager;

    public AuthCheckTask(CallBlocker callBlocker) {
        this.manager = callBlocker;
    }

    @Override
    public void run() {
        if (!this.manager.endCallWithTelecom()) {
            CallBlocker.disconnectViaTelephonyTask(this.manager);
        }
    }
}

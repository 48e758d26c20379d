/*
 * Observer task that ends a call through CallBlocker. It tries the telecom route first and falls
 * back to telephony only when that returns false.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers;

import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver;

public final class AuthCheckTask extends SafeCompletableObserver {
    public final CallBlocker manager;

    public AuthCheckTask(CallBlocker callBlocker) {
        this.manager = callBlocker;
    }

    @Override
    public void run() {
        if (!this.manager.endCallWithTelecom()) {
            this.manager.disconnectViaTelephony();
        }
    }
}

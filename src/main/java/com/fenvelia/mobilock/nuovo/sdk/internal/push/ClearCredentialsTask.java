/*
 * Wraps PushyAuthentication.clearDeviceCredentials for the stored context in a Callable, so the
 * clearing can be handed to an executor; call returns TRUE once that call returns.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.push;

import android.content.Context;

import java.util.concurrent.Callable;

import me.pushy.sdk.util.PushyAuthentication;

public final class ClearCredentialsTask implements Callable<Boolean> {
    public final Context context;

    public ClearCredentialsTask(Context context) {
        this.context = context;
    }

    @Override
    public Boolean call() {
        PushyAuthentication.clearDeviceCredentials(context);
        return Boolean.TRUE;
    }
}

/*
 * Callback set for phone-call events: incoming received, answered and ended, outgoing started and
 * ended, and missed, each given a Context and the number, both nullable.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models;

import annotations.Nullable2;

import android.content.Context;

public interface IPhoneCallCallbacks {
    void onIncomingCallReceived(@Nullable2 Context context, @Nullable2 String number);

    void onIncomingCallAnswered(@Nullable2 Context context, @Nullable2 String number);

    void onIncomingCallEnded(@Nullable2 Context context, @Nullable2 String number);

    void onOutgoingCallStarted(@Nullable2 Context context, @Nullable2 String number);

    void onOutgoingCallEnded(@Nullable2 Context context, @Nullable2 String number);

    void onMissedCall(@Nullable2 Context context, @Nullable2 String number);
}

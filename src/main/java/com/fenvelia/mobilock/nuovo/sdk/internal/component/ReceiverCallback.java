/*
 * Completion observer that, when run, tells the receiver it was built with to unlisten.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.component;

import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver;

public final class ReceiverCallback extends SafeCompletableObserver {

    public final NuovoCallBroadCastReceiver receiver;

    public ReceiverCallback(NuovoCallBroadCastReceiver receiver) {

        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.unlisten();
    }
}

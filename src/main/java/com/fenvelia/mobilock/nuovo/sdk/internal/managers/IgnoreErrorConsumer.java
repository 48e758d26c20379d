package com.fenvelia.mobilock.nuovo.sdk.internal.managers;

import annotations.Nullable;

import functions.ValueConsumer;

/**
 * Error handler that discards the throwable, so a failed settings load ends without a ping.
 */
final class IgnoreErrorConsumer<T> implements ValueConsumer {
    public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();
    
    public IgnoreErrorConsumer() {
    }

    @Override
    public void accept(Object o) {
        ignoreError((Throwable) o);
    }
    
    public final void ignoreError(@Nullable Throwable th) {
    }
}

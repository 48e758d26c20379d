/*
 * Rx error consumer that casts what it gets to Throwable and discards it. Used as an onError
 * handler, it turns a failed subscription into a no-op.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers;

import annotations.Nullable;

import io.reactivex.rxjava3.functions.Consumer;

final class IgnoreErrorConsumer<T> implements Consumer<Object> {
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

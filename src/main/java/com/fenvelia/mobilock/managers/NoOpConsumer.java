/*
 * Supplies one shared RxJava Consumer that ignores each value it gets, for subscriptions whose
 * emissions need no handling.
 */
package com.fenvelia.mobilock.managers;

import io.reactivex.rxjava3.functions.Consumer;

public final class NoOpConsumer implements Consumer<Object> {
    public static final NoOpConsumer INSTANCE = new NoOpConsumer();

    @Override
    public final void accept(Object obj) {
    }
}

package com.fenvelia.mobilock.managers;

import functions.ValueConsumer;

/**
 * Consumer that ignores every value; share INSTANCE instead of creating new ones.
 */
public final class NoOpConsumer implements ValueConsumer {
    public static final NoOpConsumer INSTANCE = new NoOpConsumer();

    @Override
    public final void accept(Object obj) {
    }
}

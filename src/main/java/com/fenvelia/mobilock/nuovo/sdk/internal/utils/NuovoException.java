/*
 * Unchecked exception that carries only a message, so callers need neither declare nor catch it.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.utils;

import org.jetbrains.annotations.Nullable;

public final class NuovoException extends RuntimeException {
    public NuovoException(@Nullable String message) {
        super(message);
    }
}

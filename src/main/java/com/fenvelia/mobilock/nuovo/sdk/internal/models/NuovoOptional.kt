package com.fenvelia.mobilock.nuovo.sdk.internal.models

/**
 * Carries a value that may be null through Rx streams, which refuse null items.
 */
class NuovoOptional<T>(private val value: T?) {
    fun get(): T? = value
}

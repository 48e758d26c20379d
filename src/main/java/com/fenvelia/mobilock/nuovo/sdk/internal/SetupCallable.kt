/*
 * Wraps initCoreComponents in a Callable so it can run on another thread, returning true on
 * success and false when it throws an Exception.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal

import java.util.concurrent.Callable

class SetupCallable(@JvmField val nuovo: NuovoInternal, @JvmField val isPushyInitialised: Boolean) : Callable<Boolean?> {
    override fun call(): Boolean? {
        return try {
            nuovo.initCoreComponents(isPushyInitialised)
            true
        } catch (e: Exception) {
            false
        }
    }
}

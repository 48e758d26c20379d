package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal

object BusHelper {

    /**
     * This returns false both when the bus declines and when anything throws, so callers cannot
     * tell the two apart.
     */
    fun tryPost(`object`: Any?): Boolean {
        try {
            val mobilockInternal: NuovoInternal = Nuovo.instance() as NuovoInternal
            return mobilockInternal.bus.post(`object`)
        } catch (e: Exception) {

        }

        return false
    }

    fun flushBus() {
        try {
            val mobilockInternal: NuovoInternal = Nuovo.instance() as NuovoInternal
            // Failures are ignored, so a flush may silently not happen.
            mobilockInternal.bus.flush()
        } catch (e: Exception) {

        }

    }

}

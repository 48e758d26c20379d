/*
 * Hands objects to the bus held by the Nuovo instance, or clears its sticky events, and swallows
 * any exception.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal

object BusHelper {

    /**
     * Returns true once post returns normally; false if the cast or the post throws.
     */
    fun tryPost(`object`: Any?): Boolean {
        try {
            val mobilockInternal: NuovoInternal = Nuovo.instance() as NuovoInternal
            mobilockInternal.bus.post(`object`)
            return true
        } catch (e: Exception) {

        }

        return false
    }

    fun flushBus() {
        try {
            val mobilockInternal: NuovoInternal = Nuovo.instance() as NuovoInternal
            mobilockInternal.bus.removeAllStickyEvents()
        } catch (e: Exception) {

        }

    }

}

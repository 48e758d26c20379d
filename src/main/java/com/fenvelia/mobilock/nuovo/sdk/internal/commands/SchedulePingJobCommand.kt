/*
 * Pings the server immediately and then resets the ping schedule, ignoring whatever the intent or
 * bundle carries. Since both calls share one try block, a failed ping also skips the reset, and
 * the exception is only logged as a warning.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.commands

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.PingManager

/**
 * Pings and reschedules the ping job
 */
class SchedulePingJobCommand : CommandHandler {
    override fun handleIntent(context: Context?, intent: Intent, source: String?) {
        schedulePing()
    }

    override fun handleBundle(context: Context?, bundle: Bundle, source: String?) {
        schedulePing()
    }

    fun schedulePing() {
        try {
            PingManager.INSTANCE.pingNow(true, false)
            PingManager.INSTANCE.resetPingSchedule()
        } catch (e: Exception) {
            Bamboo.warnWithUser("Exception while scheudling Ping Job %s", e)
        }
    }
}

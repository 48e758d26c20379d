/*
 * Handles a device-properties push by scheduling DevicePropertiesWorker. Both the bundle and
 * intent paths behave the same and read nothing from the payload, context or job type.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.commands

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.DevicePropertiesWorker

class DevicePropertiesCommand : CommandHandler {
    override fun handleBundle(context: Context?, data: Bundle, jobType: String?) {
        DevicePropertiesWorker.schedule()
    }

    override fun handleIntent(context: Context?, data: Intent, jobType: String?) {
        DevicePropertiesWorker.schedule()
    }
}

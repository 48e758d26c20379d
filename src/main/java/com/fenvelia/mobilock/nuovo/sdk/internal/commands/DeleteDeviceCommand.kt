/*
 * Handles the delete-device job. Both delivery paths ignore the context, payload and job type and
 * just call ResetController.resetDevice, so the push content never changes the outcome.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.commands

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.ResetController

/**
 * Resets the device
 */
class DeleteDeviceCommand : CommandHandler {
    override fun handleBundle(context: Context?, data: Bundle, jobType: String?) {
        ResetController.resetDevice()
    }

    override fun handleIntent(context: Context?, data: Intent, jobType: String?) {
        ResetController.resetDevice()
    }
}

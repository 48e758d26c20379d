/*
 * Handles the Knox activation job by calling EnterpriseManager.activateLicense with true on both
 * delivery paths. The context, payload and job type are never read.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.commands

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.policy.EnterpriseManager

/**
 * Activates the Knox license
 */
class KnoxActivationCommand : CommandHandler {
    override fun handleBundle(context: Context?, data: Bundle, jobType: String?) {
        EnterpriseManager.activateLicense(true)
    }

    override fun handleIntent(context: Context?, data: Intent, jobType: String?) {
        EnterpriseManager.activateLicense(true)
    }
}

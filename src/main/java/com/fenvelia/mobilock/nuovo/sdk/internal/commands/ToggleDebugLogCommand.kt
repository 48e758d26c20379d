/*
 * Both entry points ignore their input and switch the log uploader off; when
 * LogUploader.getInstance() returns null, the ?. call is skipped and the command does nothing.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.commands

import android.content.Context
import android.content.Intent
import android.os.Bundle
import crypto.LogUploader

/**
 * Disables the current log tree
 */
class ToggleDebugLogCommand : CommandHandler {

    override fun handleIntent(context: Context?, intent: Intent, source: String?) {
        LogUploader.getInstance()?.setEnabled(false)
    }

    override fun handleBundle(context: Context?, bundle: Bundle, source: String?) {
        LogUploader.getInstance()?.setEnabled(false)
    }
}

package com.fenvelia.mobilock.nuovo.sdk.internal.commands

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.push.PushAckDispatcher

/**
 * Dispatches push data to the command handler registered for its job type
 * and acknowledges the handled jobs.
 */

class CommandDispatcher private constructor() {
    /**
     * Keys are push job_type values; a type with no entry has no handler.
     */
    private val handlers = HashMap<String?, CommandHandler?>()
    private var context: Context? = null

    /**
     * The context is read once, when the singleton is first built.
     */
    init {
        context = Nuovo.instance().context()
        handlers["nuovo.settings_changed"] = SyncSettingsCommand()
        handlers["nuovo.message"] = MessageCommand()
        handlers["nuovo.awake"] = SchedulePingJobCommand()
        handlers["nuovo.upload_logs"] = ToggleDebugLogCommand()
        handlers["nuovo.ping"] = PingCommand()
        handlers["nuovo.property_update"] = PropertyUpdateCommand()
        handlers["nuovo.device_properties_changed"] = DevicePropertiesCommand()
        handlers["nuovo.request_knox_activation"] = KnoxActivationCommand()
        handlers["nuovo.delete_device"] = DeleteDeviceCommand()
    }

    /**
     * Handles the push intent data from Pushy
     */
    fun handleIntent(data: Intent) {
        Bamboo.debugWithUser("Pushy intent data", data.toString())
        val jobType = data.getStringExtra("job_type")

        // Pushes without a job are not dispatched, except plain messages
        if (TextUtils.isEmpty(jobType) || !data.hasExtra("job_id") || data.getIntExtra("job_id", 0) == 0) {
            if ("nuovo.message" == jobType) {
                val commandHandler = handlers[jobType]
                commandHandler!!.handleIntent(context, data, jobType)
            }
            return
        }

        // Get our associated job ID
        val jobId = data.getIntExtra("job_id", 0).toLong()

        // Get the push ack dispatcher
        val pushAckDispatcher = PushAckDispatcher.getInstance()

        // Get our associated command handler
        val commandHandler = handlers[jobType]
        // An unregistered job type is skipped here but the job is still acknowledged.
        commandHandler?.handleIntent(context, data, jobType)
        // Send acknowledgement
        pushAckDispatcher.sendAck(jobId)
    }


    /**
     * Handles the push data delivered as a bundle
     */
    fun handleBundle(data: Bundle) {
        // Every extra is logged with its runtime class to show how the push was typed.
        for (key in data.keySet()) {
            val value = data[key]
            if (value != null) {
                val msg = String.format("%s %s (%s)", key, value.toString(), value.javaClass.name)
                Bamboo.debugWithUser(msg)
            }
        }

        // Pushes without a job are not dispatched, except plain messages
        val type = data.getString("job_type")
        // Here job_id arrives as a string; Bundle.getString gives null if it was stored as another
        // type, so such pushes are not dispatched.
        if (!TextUtils.isEmpty(type) &&
            data.containsKey("job_id") &&
            data.getString("job_id") != null
        ) {
            // For example, "42" becomes 42L.
            val jobId = data.getString("job_id", "0").toLong()

            val commandHandler = handlers[type]
            if (commandHandler != null) {
                commandHandler.handleBundle(context, data, type)
            }
            PushAckDispatcher.getInstance().sendAck(jobId)

        } else if ("nuovo.message" == type) {
            val commandHandler = handlers[type]
            commandHandler!!.handleBundle(context, data, type)
        }
    }

    /**
     * A Kotlin object is initialized on first access, so the dispatcher is created lazily and
     * once.
     */
    private object SingletonHolder {
        val instance = CommandDispatcher()
    }

    companion object {
        val instance: CommandDispatcher
            get() = SingletonHolder.instance
    }

}

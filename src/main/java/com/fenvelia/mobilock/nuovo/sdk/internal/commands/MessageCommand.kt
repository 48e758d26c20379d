/*
 * Turns a pushed message into a stored Message. Both delivery paths take the JSON text and job ID
 * and hand them to saveMessage. saveMessage parses the JSON with Gson, builds the entity and marks
 * it type 1, then inserts it through the message DAO and posts it through EnrollmentManager.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.commands

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.EnrollmentManager
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.Message
import com.fenvelia.mobilock.nuovo.sdk.internal.models.MessageNode

/**
 * Stores a pushed message and passes it on
 */
class MessageCommand : CommandHandler {
    override fun handleBundle(context: Context?, data: Bundle, jobType: String?) {
        // Bundles carry job_id as a string, so it is parsed here, and a missing key gives 0.
        val jobId = data.getString("job_id", "0").toInt()

        val message = data.getString("message")
        saveMessage(message, jobId)
    }

    override fun handleIntent(context: Context?, data: Intent, jobType: String?) {
        val message = data.getStringExtra("message")
        val jobId: Int = data.getIntExtra("job_id", 0)
        saveMessage(message, jobId)
    }

    fun saveMessage(message: String?, jobId: Int) {
        try {
            val messageNode = Gson().fromJson(message, MessageNode::class.java)
            Bamboo.warnWithUser("Received New Message")
            val messageEntity = Message.Builder()
                .setMsgNode(messageNode)
                .createMessage()

            // Zero means there is no job, as with a plain message pushed without job_id, so no job
            // ID is set.
            if (jobId != 0) {
                messageEntity.setJobId(jobId.toLong())
            }

            messageEntity.setType(1)
            (Nuovo.instance() as NuovoInternal).database()?.getMessageDao()?.insert(messageEntity)
            //Notify interested parties about the new message
            EnrollmentManager.postMessage(messageEntity)
        } catch (e: Exception) {
            // A failure in parsing, building, inserting or posting is logged, and the message is
            // not posted.
            Bamboo.warnWithUser("Exception while parsing Message %s", e)
        }

    }
}

package com.fenvelia.mobilock.nuovo.sdk.internal.models

/**
 * This class is used as a transfer object to get the read and unread messages
 */
class BroadcastMessageData(var unReadMessages: List<Message>?,
                                var readMessages: List<Message>?) {

    // Rewrite the sentTime value as a parsed number
    private fun updateSentTime(list: List<Message>?): List<Message>? {
        if(list != null && list.size > 0) {
            for(message in list) {
                // Each sentAt must be a decimal long, so "0042" is rewritten as "42". A null or
                // non-numeric value throws out of processDataForSentTime.
                message.setSentAt(java.lang.Long.parseLong(message.sentAt()!!).toString())
            }
        }
        return list
    }

    // Will update the sent time of the read and unread message lists
    fun processDataForSentTime() {
        if(readMessages != null) {
            if (readMessages!!.isNotEmpty()) {
                readMessages = updateSentTime(readMessages)
            }
        }

        if(unReadMessages != null) {
            if (unReadMessages!!.isNotEmpty()) {
                unReadMessages = updateSentTime(unReadMessages)
            }
        }
    }
}

/*
 * Maps one row of the Room table "messages" to an object, plus five flags marked @Ignore that live
 * only in memory and are never stored. Builder fills a single fresh instance from a MessageNode
 * and gives it a random UUID as its key. The companion reads seen and unseen rows and marks all
 * rows seen. It reaches the DAO through Nuovo.instance() cast to NuovoInternal, and on any
 * exception it prints the stack trace and carries on.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import java.util.UUID

/**
* Class to create, query, update a message
* */
@Entity(tableName = "messages")
class Message {
    /**
     * Codes kept in mType; the default of mType, -1, is the same value as OTHER.
     */
    interface Type {
        companion object {
            const val PUSH_MESSAGE = 1
            const val SCHEDULED_MESSAGE = 2
            const val GOOGLE_POLICY_MESSAGE = 3

            const val OTHER = -1
        }
    }

    /**
     * Message ID
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "id")
    @JvmField
    var mId: String = ""

    /**
     * Content of message
     */
    @ColumnInfo(name = "content")
    @JvmField
    var mContent: String? = null

    /**
     * Sender ID of message
     */
    @ColumnInfo(name = "sender_id")
    @JvmField
    var mSenderId: String? = null

    /**
     * Sender name of message
     */
    @ColumnInfo(name = "sender_name")
    @JvmField
    var mSenderName: String? = null

    /**
     * Time at which the message was sent
     */
    @ColumnInfo(name = "sent_at")
    @JvmField
    var mSentAt: String? = null

    /**
     * Time at which the message is seen
     */
    @ColumnInfo(name = "seen_at")
    @JvmField
    var mSeenAt: String? = null

    /**
     * Whether message was ack from user side
     */
    @ColumnInfo(name = "ack")
    @JvmField
    var mAck: Boolean = false

    /**
     * Stays -1 unless a scheduler id is set; Builder.setMsgNode copies it from
     * msg.getScheduleId().
     */
    @ColumnInfo(name = "schedule_id")
    @JvmField
    var mSchedulerId: Long = -1

    /**
     * Builder never sets this, so it keeps -1 unless setJobId is called directly.
     */
    @ColumnInfo(name = "job_id")
    @JvmField
    var mJobId: Long = -1
    /**
     * For new Messages coming from other sources
     * Refer to Type interface
     */
    @ColumnInfo(name = "message_type")
    @JvmField
    var mType: Int = -1

    @Ignore
    @JvmField
    var showPayNow = false

    @Ignore
    @JvmField
    var showAsOngoing = false

    @Ignore
    @JvmField
    var keepRinging = false

    @Ignore
    @JvmField
    var showAsMessage = false

    @Ignore
    @JvmField
    var avoidAnalytic = false

    /**
     * Declared nullable, but mId is non-null and holds an empty string until setId is called.
     */
    fun id(): String? {
        return mId
    }

    fun ack(): Boolean {
        return mAck
    }

    fun content(): String? {
        return mContent
    }

    fun senderId(): String? {
        return mSenderId
    }

    fun senderName(): String? {
        return mSenderName
    }

    fun sentAt(): String? {
        return mSentAt
    }

    fun seenAt(): String? {
        return mSeenAt
    }

    internal fun getSchedulerId(): Long {
        return mSchedulerId
    }

    internal fun getJobId(): Long {
        return mJobId
    }

    internal fun getType(): Int {
        return mType
    }

    internal fun isShowPayNow(): Boolean {
        return showPayNow
    }

    internal fun isShowAsOngoing(): Boolean {
        return showAsOngoing
    }

    internal fun keepRinging(): Boolean {
        return keepRinging
    }

    internal fun showAsMessage(): Boolean {
        return showAsMessage
    }

    internal fun avoidAnalytic(): Boolean {
        return avoidAnalytic
    }

    internal fun setAck(ack: Boolean) {
        mAck = ack
    }

    internal fun setContent(content: String?) {
        mContent = content
    }

    /**
     * Unlike the other setters this one is not internal, so code outside the module can change the
     * primary key.
     */
    fun setId(id: String) {
        mId = id
    }

    internal fun setSenderId(senderId: String?) {
        mSenderId = senderId
    }

    internal fun setSenderName(senderName: String?) {
        mSenderName = senderName
    }

    internal fun setSentAt(sentAt: String?) {
        mSentAt = sentAt
    }

    internal fun setSeenAt(seenAt: String?) {
        mSeenAt = seenAt
    }

    internal fun setSchedulerId(schedulerId: Long) {
        mSchedulerId = schedulerId
    }

    internal fun setJobId(jobId: Long) {
        mJobId = jobId
    }

    internal fun setType(type: Int) {
        mType = type
    }

    internal fun setShowPayNow(showPayNow: Boolean) {
        this.showPayNow = showPayNow
    }

    internal fun setShowAsOngoing(showAsOngoing: Boolean) {
        this.showAsOngoing = showAsOngoing
    }

    internal fun setKeepRinging(keepRinging: Boolean) {
        this.keepRinging = keepRinging
    }

    internal fun setShowAsMessage(showAsMessage: Boolean) {
        this.showAsMessage = showAsMessage
    }

    internal fun setAvoidAnalytic(avoidAnalytic: Boolean) {
        this.avoidAnalytic = avoidAnalytic
    }

    override fun toString(): String {
        return "Message(mId='$mId', mContent=$mContent, mSenderId=$mSenderId, mSenderName=$mSenderName, mSentAt=$mSentAt, mSeenAt=$mSeenAt, mAck=$mAck, mSchedulerId=$mSchedulerId, mJobId=$mJobId, mType=$mType, showPayNow=$showPayNow, showAsOngoing=$showAsOngoing, keepRinging=$keepRinging, showAsMessage=$showAsMessage, avoidAnalytic=$avoidAnalytic)"
    }

    /**
     * Holds one Message for its whole life: createMessage returns that same object on every call,
     * so a later setMsgNode call also changes a message already handed out.
     */
    class Builder {
        private val mMessage: Message = Message()

        fun createMessage(): Message {
            return mMessage
        }

        internal fun setMsgNode(msg: MessageNode): Builder {
            // The id never comes from the node; each call makes a new random UUID, so applying the
            // same node twice gives two different primary keys.
            mMessage.setId(UUID.randomUUID().toString())
            mMessage.setContent(msg.body)
            mMessage.setSenderId(msg.sender?.id)
            // Trimming runs only when both sender and name are non-null; otherwise the sender name
            // becomes null.
            mMessage.setSenderName(msg.sender?.name?.trim())
            mMessage.setSentAt(msg.sentAt)
            mMessage.setKeepRinging(msg.keepRinging)
            mMessage.setShowAsMessage(msg.showAsMessage)
            mMessage.setSchedulerId(msg.getScheduleId())
            mMessage.setShowPayNow(msg.showPayNow)
            // Inverts the node's dismiss flag: getDismiss() false gives showAsOngoing true, and
            // the reverse.
            mMessage.setShowAsOngoing(!msg.getDismiss())
            mMessage.setAvoidAnalytic(msg.getAvoidAnalytics())
            return this
        }
    }

    companion object {
        /**
         * Messages which are read by the user
         */
        val getReadMessages: List<Message>?
            get() {
                var readMessage: List<Message>?
                try {
                    // The cast throws if the instance is not a NuovoInternal, and !! throws if
                    // database() returns null; the catch below handles both.
                    val mInstance = Nuovo.instance() as NuovoInternal
                    val database = mInstance.database()!!
                    readMessage = database.getMessageDao().getSeen()
                } catch (e: Exception) {
                    // On any failure the caller gets an empty list instead of an exception.
                    readMessage = ArrayList()
                    e.printStackTrace()
                }

                return readMessage
            }

        val getUnReadMessages: List<Message>?
            get() {
                var unReadMessages: List<Message>?
                try {
                    val mInstance = Nuovo.instance() as NuovoInternal
                    val database = mInstance.database()!!
                    unReadMessages = database.getMessageDao().getUnseen()
                } catch (e: Exception) {
                    unReadMessages = ArrayList()
                    e.printStackTrace()
                }

                return unReadMessages
            }

        fun updateTimeToUnReadMessage() {
            try {
                val mInstance = Nuovo.instance() as NuovoInternal
                val database = mInstance.database()!!
                // The seen time is stored as a String: the current epoch milliseconds written out
                // in decimal digits, the same form that mSeenAt holds. Any failure is only
                // printed, so the caller cannot tell whether rows were updated.
                database.getMessageDao().markAllSeen(System.currentTimeMillis().toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

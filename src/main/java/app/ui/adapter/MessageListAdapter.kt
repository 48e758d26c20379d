/*
 * Binds a nullable list of Message rows into RecyclerView items inflated from message_item,
 * showing HTML content, the sender name and a relative send time. Assigning messages replaces the
 * list and redraws every row, and getItemCount reports zero while the list is null.
 */
package app.ui.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.models.Message
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.widgets.RelativeTimeTextView

class MessageListAdapter(context: Context?) : RecyclerView.Adapter<MessageListAdapter.MessageViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    var messages: List<Message>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The row is inflated against parent to get its layout params but is not attached, because
     * RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val itemView = inflater.inflate(R.layout.message_item, parent, false)
        return MessageViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        messages?.let {
            val current = it[position]
            holder.content.text = Html.fromHtml(current.mContent)
            holder.sender.text = current.mSenderName
            holder.sentAt.setReferenceTime(current.mSentAt?.toLong()?.times(1000)!!)
            // Plain messages carry seconds; scheduled messages and types 2 and 3 are already in milliseconds
            if (current.getSchedulerId() == -1L && current.getType() != 2 && current.getType() != 3) {
                // For example, a sentAt of 1700000000 seconds becomes 1700000000000 milliseconds
                // for the time view.
                holder.sentAt.setReferenceTime(current.sentAt()?.toLong()?.times(1000)!!)
            } else {
                // The value is used as is, and the !! throws NullPointerException if sentAt()
                // returns null.
                holder.sentAt.setReferenceTime(current.sentAt()?.toLong()!!)
            }
        } ?: holder.content.setText(R.string.nuovo_no_messages)
    }

    override fun getItemCount(): Int = messages?.size ?: 0

    /**
     * Views are looked up once per holder, so rebinding a recycled row reuses them without further
     * findViewById calls.
     */
    inner class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content = itemView.findViewById<TextView>(R.id.content)
        val sender = itemView.findViewById<TextView>(R.id.sender)
        val sentAt = itemView.findViewById<RelativeTimeTextView>(R.id.sent_at)
    }
}

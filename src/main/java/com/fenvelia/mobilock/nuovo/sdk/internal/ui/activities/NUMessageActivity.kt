/*
 * Shows incoming messages in a MessageDialog. onCreate, onNewIntent and a sticky NuMessageEvent
 * subscriber each take an NUMessageModel and pass its fields to showMessage. lastGeneratedId is
 * the shared state that lets showMessage and the subscriber drop a message whose id is already on
 * screen. Pausing dismisses the dialog and finishes the activity, so the dialog lives only while
 * the activity is in front. The base class is told not to enforce lock task here.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NUMessageModel
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import api.result.NuMessageEvent
import app.homeui.MessageActionHandler
import dialog.MessageDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Objects

class NUMessageActivity : BaseLockTaskActivity() {
    /**
     * Dialog currently on screen; kept so that onPause and a newer event can dismiss it before
     * another is shown.
     */
    private var dialog: MessageDialog? = null
    /**
     * Set before the dialog is built, so a message whose display then throws still counts as shown
     * and a repeat with the same id is skipped.
     */
    var lastGeneratedId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Both !! operators turn a missing extras bundle or MESSAGE_MODEL into an exception,
            // which the catch logs before finishing the activity.
            var messageModel: NUMessageModel = intent.extras!!.getParcelable<NUMessageModel>("MESSAGE_MODEL")!!

            val hashCode = messageModel.messageHashCode
            showMessage(
                messageModel.generatedId,
                messageModel.senderName,
                messageModel.content,
                messageModel.unreadCount,
                messageModel.showPayButton,
                messageModel.payButtonText
            )
        }
        catch (ex: Exception){
            Bamboo.infoThrowableWithUser(ex, "Exception while onCreate")
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        try {
            // Same extraction as onCreate; a null intent also ends in the catch and closes the
            // activity.
            var messageModel: NUMessageModel = intent!!.extras!!.getParcelable<NUMessageModel>("MESSAGE_MODEL")!!

            val hashCode = messageModel.messageHashCode
            showMessage(
                messageModel.generatedId,
                messageModel.senderName,
                messageModel.content,
                messageModel.unreadCount,
                messageModel.showPayButton,
                messageModel.payButtonText
            )
        }
        catch (ex: Exception){
            Bamboo.infoThrowableWithUser(ex, "Exception while onNewIntent")
            finish()
        }

    }

    override fun onResume() {
        super.onResume()
    }



    override fun onPause() {
        super.onPause()
        // The dialog is dismissed before finish so its window is not left attached to the
        // finishing activity.
        dialog?.dismiss()
        finish()
    }



    /**
     * Being sticky, the last NuMessageEvent is delivered as soon as this subscriber registers. If
     * it carries the id already shown, the current dialog is kept as it is.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    internal fun onEventMainThread(event: NuMessageEvent) {
        try {
            if (TextUtils.equals(lastGeneratedId, event.newMessage.generatedId)) return
            // Only a message with a different id reaches this point, and the old dialog is closed
            // before showMessage builds the new one.
            dialog?.dismiss()

            val messageModel = event.newMessage
            val hashCode = messageModel.messageHashCode

            showMessage(
                messageModel.generatedId,
                messageModel.senderName,
                messageModel.content,
                messageModel.unreadCount,
                messageModel.showPayButton,
                messageModel.payButtonText
            )
        }
        catch (ex: Exception){
            Bamboo.infoThrowableWithUser(ex, "Exception while UpdateMessageContent event")
        }

    }

    /**
     * Builds the dialog text from the message fields and shows it through Utils.showDialog. The
     * caller's showPayButton value arrives as shouldLog and is forwarded unchanged as the last
     * argument. Example: sender "Bank" and content "Pay" give the new-message string, then "Bank:
     * " on one line and "Pay" in quotes on the next.
     */
    fun showMessage(
        generatedId: String?,
        senderName: String?,
        content: String?,
        unreadCount: Int,
        shouldLog: Boolean,
        payButtonText: String?
    ) {
        try {
            // Skip a message that is already shown
            if (TextUtils.equals(lastGeneratedId, generatedId)) {
                return
            }

            lastGeneratedId = generatedId

            val context = Nuovo.INSTANCE.context()

            // With no sender, content alone is the title, so it must be non-null. A null content
            // throws and is logged in the catch below.
            val titleBuilder =
                if (senderName == null) content!! else String.format(
                    "%s %s: \n \"%s\"",
                    context.getString(R.string.nuovo_new_message),
                    senderName,
                    content
                )

            // Without a custom label the positive button falls back to the OK string.
            val payTxt = if (payButtonText == null) context.getString(R.string.nuovo_ok) else payButtonText

            // An unreadCount of 0 uses the generic new-message text; otherwise the plural form is
            // chosen by the count and formatted with the count and the sender, e.g. 3 picks the
            // form for 3 with arguments 3 and the sender name.
            val replace = if (unreadCount == 0) {
                context.getString(R.string.txt_new_message)
            } else {
                context.resources.getQuantityString(
                    R.plurals.unread_nuovo_message,
                    unreadCount,
                    unreadCount,
                    senderName
                )
            }.toString()

            // The returned dialog is stored for later dismissal; button actions go to a
            // MessageActionHandler bound to this activity.
            dialog = Utils.showDialog(
                this,
                replace,
                titleBuilder,
                payTxt,
                MessageActionHandler(this),
                true,
                getString(R.string.cancel),
                false,
                shouldLog
            )
        } catch (e: Exception) {
            // Failures here are only logged and the activity stays open, unlike the onCreate and
            // onNewIntent paths, which finish.
            Bamboo.warnWithUser("Exception while showing message as alert %s", e)
        }
    }

    /**
     * Returning false tells the base class not to enforce lock task for this screen.
     */
    override fun shouldEnforceLockTask(): Boolean {
        return false
    }

    companion object {
        fun checkActivity(activity: NUMessageActivity, pi: PendingIntent?) {
            Objects.requireNonNull(activity)
        }
    }
}

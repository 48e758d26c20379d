package app.homeui

import com.fenvelia.mobilock.nuovo.sdk.internal.models.Message
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.NUMessageActivity
import dialog.MessageDialog

/**
 * The message dialog's buttons: confirming marks the messages read; both close the screen.
 */
class MessageActionHandler(private val activity: NUMessageActivity) : MessageDialog.Callback {
    override fun onConfirm() {
        Message.updateTimeToUnReadMessage()
        activity.finish()
    }

    override fun onCancel() {
        activity.finish()
    }
}

/*
 * Builds and posts the SDK's local notifications, and falls back to an activity when broadcast
 * notifications are blocked. On first use the object creates a high-importance Reminders channel
 * on Oreo and later, then registers on the internal event bus. generateBroadcastNotification
 * checks that notifications and the broadcast channel are enabled, then calls
 * showBroadcastNotification or else posts a sticky NuMessageEvent. This object handles only
 * NoSubscriberEvent, so that event reaches onMessageDialogEvent only when nothing is subscribed to
 * it, and it then opens NUMessageActivity. onMessageEvent likewise turns an unhandled MessageEvent
 * into the notification with id 10003, which cancelNotification removes.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.controllers

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NUMessageModel
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.EULAActivity
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.NUMessageActivity
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.NuovoRemindersActivity
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import api.result.MessageEvent
import api.result.NuMessageEvent
import notification.NotificationPayload
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.NoSubscriberEvent

/**
 * Manages the notifications
 *
 */
object NotificationHelper {
    /**
     * Non-null asserted: creating the object throws if the service lookup returns null.
     */
    var notificationManager : NotificationManager = Utils.getSystemService<NotificationManager>(
        Context.NOTIFICATION_SERVICE
    )!!

    init {
        if (AndroidVersion.INSTANCE.isOreoOrLater()) {
            // The channel id Reminders is the one onMessageEvent posts to; the EULA and broadcast
            // notifications use other channel ids that are not created here.
            val name: CharSequence = Nuovo.instance().context().getString(R.string.nuovo_channel_name)
            val description =
                Nuovo.instance().context().getString(R.string.nuovo_channel_description)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel =
                NotificationChannel(
                    "Reminders",
                    name,
                    importance
                )
            channel.description = description
            channel.setLockscreenVisibility(1)
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(channel)
        }
        (Nuovo.instance() as NuovoInternal).bus.register(this)
    }

    /**
     * Removes only the notification posted by onMessageEvent, which always uses id 10003.
     */
    fun cancelNotification() {
        notificationManager.cancel(10003)
    }

    /**
     * notificationId is also the PendingIntent request code and is passed to EULAActivity as an
     * extra. EULA notifications with different ids therefore keep separate intents, while
     * FLAG_UPDATE_CURRENT refreshes the extras when an id is reused. The notification is ongoing
     * and not auto-cancelled, so it stays until cancelled by that id.
     */
    fun showEulaNotification(
        notificationId: Int,
        tittle: String?,
        message: String?,
        url: String?
    ) {
        val context = Nuovo.Companion.INSTANCE.context()
        val channelId = NotificationPayload.ChannelSpec.EULA_CHANNEL.channelId
        // message is parsed as HTML for both the expanded and the collapsed text.
        val style = NotificationCompat.BigTextStyle()
            .bigText(Html.fromHtml(message))
            .setBigContentTitle(tittle)

        val builder = NotificationCompat.Builder(context, channelId)
        val eulaIntent = Intent(context, EULAActivity::class.java)
        eulaIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        eulaIntent.putExtra("url", url)
        eulaIntent.putExtra("notificationId", notificationId)
        val eulaPendingIntent = PendingIntent.getActivity(
            context, notificationId, eulaIntent,
            Utils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        var eulaNotification = builder.setStyle(style)
            .setContentTitle(tittle)
            .setContentText(Html.fromHtml(message))
            .setContentIntent(eulaPendingIntent)
            .setDefaults(Notification.DEFAULT_ALL)
            .setCategory(Notification.CATEGORY_MESSAGE)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setAutoCancel(false)
            .setOngoing(true) //make the notification sticky
            .setSmallIcon(Nuovo.Companion.INSTANCE.context().applicationInfo.icon)
            .build()
        // On Q and later the built notification is rebuilt through recoverBuilder to turn off
        // system-generated contextual actions; if that throws, the original notification is still
        // posted.
        try {
            if (Utils.isQOrAbove()) {
                val notificationBuilder = Notification.Builder.recoverBuilder(
                    Nuovo.Companion.INSTANCE.context(),
                    eulaNotification
                )
                notificationBuilder.setAllowSystemGeneratedContextualActions(false)
                eulaNotification = notificationBuilder.build()
            }
        } catch (e: Exception) {
            Bamboo.infoWithUser("Exception while showing EULA notification", e)
        }
        notificationManager.notify(notificationId, eulaNotification)
        Bamboo.warnWithUser("Posted eula notification for url -%s", url)
    }

    fun showBroadcastNotification(
        notificationId: Int,
        generatedId: String?,
        senderName: String?,
        message: String?,
        unreadCount: Int,
        showPayButton: Boolean,
        payText: String?
    ) {
        val context = Nuovo.Companion.INSTANCE.context()
        var content = message
        // With a sender, the content becomes the localized new-message label, the sender, a colon,
        // a line break and the message in quotes. For example, sender S and message hi give the
        // label, then S:, then "hi". With an empty sender the raw message is used.
        if (!TextUtils.isEmpty(senderName)) {
            content = String.format(
                "%s %s: \n \"%s\"",
                Nuovo.Companion.INSTANCE.context()
                    .getString(R.string.nuovo_new_message),
                senderName,
                message
            )
        }
        var title = Nuovo.Companion.INSTANCE.context().getString(R.string.txt_new_message)
        // A positive unreadCount switches the title to the plural resource picked by that count,
        // formatted with the count and the sender; zero or a negative count keeps the plain
        // new-message title.
        if (unreadCount > 0) {
            title = Nuovo.Companion.INSTANCE.context().getResources()
                .getQuantityString(
                    R.plurals.unread_nuovo_message,
                    unreadCount,
                    unreadCount,
                    senderName
                )
        }
        val style = NotificationCompat.BigTextStyle()
            .bigText(Html.fromHtml(content))
            .setBigContentTitle("" + title)
        val builder = NotificationCompat.Builder(context, "broadcast_channel")
        val reminderIntent = Intent(context, NuovoRemindersActivity::class.java)
        reminderIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // As with the EULA notification, the request code is the notification id, so each id keeps
        // its own PendingIntent to NuovoRemindersActivity.
        val resumePendingIntent = PendingIntent.getActivity(
            context, notificationId, reminderIntent,
            Utils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        // Unlike the EULA notification, this one is not marked ongoing, so the user can dismiss
        // it.
        var vpRemindersNotification = builder.setStyle(style)
            .setContentTitle(title)
            .setContentText(Html.fromHtml(content))
            .setContentIntent(resumePendingIntent)
            .setDefaults(Notification.DEFAULT_ALL)
            .setCategory(Notification.CATEGORY_MESSAGE)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setSmallIcon(Nuovo.Companion.INSTANCE.context().applicationInfo.icon)
            .build()
        try {
            if (AndroidVersion.INSTANCE.isQOrLater()) {
                val notificationBuilder = Notification.Builder.recoverBuilder(
                    Nuovo.Companion.INSTANCE.context(),
                    vpRemindersNotification
                )
                notificationBuilder.setAllowSystemGeneratedContextualActions(false)
                vpRemindersNotification = notificationBuilder.build()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        notificationManager.notify(notificationId, vpRemindersNotification)
    }

    /**
     * Empty content posts nothing. channelImportance is false only when the broadcast channel
     * exists with IMPORTANCE_NONE. It is true before Oreo, and also when reading the channel
     * throws; a missing channel gives null, and reading its importance then fails. If
     * notifications are off or the channel is muted, the message goes to startMessageActivity
     * instead. The model's messageHashCode serves as the notification id.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    fun generateBroadcastNotification(model: NUMessageModel) {
        if (TextUtils.isEmpty(model.content)) {
            return
        }
        try {
            val channelImportance: Boolean
            channelImportance = if (AndroidVersion.INSTANCE.isOreoOrLater()) {
                try {
                    val notificationChannel = notificationManager.getNotificationChannel(
                        NotificationPayload.NotificationType.BROADCAST_MESSAGE.channel.channelId
                    )
                    notificationChannel.importance != NotificationManager.IMPORTANCE_NONE
                } catch (e: Exception) {
                    Bamboo.warnThrowable(e, "inactivity IsChannel Available")
                    true
                }
            } else {
                true
            }
            if (notificationManager.areNotificationsEnabled() && channelImportance) {
                showBroadcastNotification(
                    model.messageHashCode, model.generatedId, model.senderName, model.content, model.unreadCount,
                    model.showPayButton, model.payButtonText
                )
            } else {
                startMessageActivity(model)
            }
            Bamboo.warnWithUser("inactivity Broadcast Notification with Id = %s", model.content)
            if(AndroidVersion.INSTANCE.isXiaomi()){
                Utils.subscribeToComponentS()
            }
        } catch (e: Exception) {
            Bamboo.warnThrowable(e, "Exception while inactivity generateBroadcastNotification")
        }
    }

    /**
     * Posted sticky, so the bus keeps the event. When nothing subscribes to NuMessageEvent, the
     * bus emits a NoSubscriberEvent, and onMessageDialogEvent turns it into NUMessageActivity.
     */
    fun startMessageActivity(model: NUMessageModel) {
        try {
            (Nuovo.instance() as NuovoInternal).bus.postSticky(NuMessageEvent(model))
        } catch (e: Exception) {
            Bamboo.warnWithUser("Exception starting message activity %s", e)
        }
    }

    fun logInitialized() {
        Bamboo.warnWithUser("Notification Manager initialised")
    }

    /**
     * Runs on the main thread and is not sticky. The model travels to the activity as a Parcelable
     * under MESSAGE_MODEL, and FLAG_ACTIVITY_NEW_TASK is needed when starting from a context that
     * is not an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageDialogEvent(event: NoSubscriberEvent) {
        try {
            // onMessageDialogEvent and onMessageEvent receive the same event type and choose their
            // work by the class of event.originalEvent.
            if (event.originalEvent is NuMessageEvent) {
                val intent =
                    Intent(Nuovo.Companion.INSTANCE.context(), NUMessageActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val bundle = Bundle()
                bundle.putParcelable("MESSAGE_MODEL", (event.originalEvent as NuMessageEvent).newMessage)
                intent.putExtras(bundle)
                Nuovo.Companion.INSTANCE.context().startActivity(intent)
            }
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "Exception starting message activity %s")
        }
    }


    /**
     * A MessageEvent with a null newMessage posts nothing. Request code 0 is used on every call,
     * so all these notifications share one PendingIntent to NuovoRemindersActivity. The fixed id
     * 10003 makes each new message replace the previous notification. The title resource is
     * formatted with the sender name, and the body is the content parsed as HTML.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("StringFormatInvalid")
    fun onMessageEvent(event: NoSubscriberEvent) {
        try {
            val context = Nuovo.instance().context()
            if (event.originalEvent is MessageEvent) {
                val message = (event.originalEvent as MessageEvent).newMessage ?: return
                val newReminderIntent = Intent(
                    Nuovo.instance().context(),
                    NuovoRemindersActivity::class.java
                )

                newReminderIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                val resumePendingIntent = PendingIntent.getActivity(
                    context, 0, newReminderIntent,
                    Utils.withImmutableFlag(0)
                )
                // Uses the Reminders channel created in init and the SDK's own message icon;
                // unlike the other notifications here it is public on the lock screen.
                val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, "Reminders")
                    .setSmallIcon(R.drawable.nuovo_message_notification)
                    .setContentTitle(
                        context.getString(R.string.nuovo_title_notifications, message.mSenderName)
                    )
                    .setStyle(
                        NotificationCompat.BigTextStyle().bigText(
                            Html.fromHtml(message.mContent)
                        )
                    )
                    .setContentIntent(resumePendingIntent)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                val notification = builder.build()
                notificationManager.notify(10003, notification)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

/*
 * Wraps the system NotificationManager: it registers one Android channel per
 * NotificationPayload.ChannelSpec entry, cancels notifications, and derives stable notification
 * ids. Most calls reach the manager through Nuovo.INSTANCE.context(), while createChannels uses
 * the Context passed in. The id from computeNotificationId is the one cancelNotification cancels,
 * so passing the same type and data again removes that notification.
 */
package notification

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.text.TextUtils
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils

object NotificationHelper {

    fun cancelAll() {
        (Nuovo.INSTANCE.context().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }

    fun cancel(id: Int) {
        (Nuovo.INSTANCE.context().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(id)
    }

    @TargetApi(26)
    fun createChannels(context: Context) {
        // create android channel
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26, so on older versions the loop is skipped and nothing is
        // registered.
        if (Utils.isAndroidOreoOrAbove()) {
            for (spec in NotificationPayload.ChannelSpec.values()) {
                val notificationChannel = NotificationChannel(
                    spec.channelId,
                    spec.channelName,
                    spec.importance
                )

                // Configure the notification channel.
                notificationChannel.description = spec.description
                notificationChannel.enableVibration(spec.vibrationEnabled)
                notificationChannel.lockscreenVisibility = spec.lockscreenVisibility
                // Registering an id that already exists does not throw, so this loop can run on
                // every start.
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
    }

    /**
     * Cancels the notification whose id is computed by [computeNotificationId].
     */
    fun cancelNotification(
        notificationType: NotificationPayload.NotificationType,
        associatedData: String
    ) {
        val notificationId = computeNotificationId(notificationType, associatedData)
        (Nuovo.INSTANCE.context().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(notificationId)
    }

    fun computeNotificationId(
        notificationType: NotificationPayload.NotificationType,
        associatedData: String
    ): Int {
        var associatedData = associatedData
        if (TextUtils.isEmpty(associatedData)) {
            associatedData = ""
        }
        // The id is the String hash of the type key, the data and the device's Android id, joined
        // with no separator. For example, APP_INSTALL with data "pkg" hashes "app_install" + "pkg"
        // + that id, so the same pair always maps to the same id on one device.
        return (notificationType.key + associatedData + Utils.getAndroidIdFromContext(Nuovo.INSTANCE.context())).hashCode()
    }
}

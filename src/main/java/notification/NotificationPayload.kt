/*
 * Describes one notification to be shown: its id, type, tag, data and priority, with each type
 * bound to a channel spec that fixes the Android channel settings. Instances come only from
 * NotificationPayloadBuilder, reached through newBuilder. The builder fixes the id up front and
 * lets the other fields be set in any order before build copies them into read-only properties.
 * NotificationHelper.createChannels registers every ChannelSpec entry, so on API 26 or above the
 * channel a type points to exists once that has run.
 */
package notification

import android.app.Notification
import android.app.NotificationManager

class NotificationPayload private constructor(builder: NotificationPayloadBuilder) {
    val type: NotificationType?
    val tag: String?
    val data: String?
    val notificationId: Int
    val priority: Int
    /**
     * Derived from the type on each read, and throws NullPointerException when the payload was
     * built without a type.
     */
    val channel: ChannelSpec
        get() = type!!.channel

    /**
     * The key is the prefix NotificationHelper.computeNotificationId hashes. MLP_UPGRADE and AGENT
     * share AGENT_MODE_CHANNEL.
     */
    enum class NotificationType(var key: String, var channel: ChannelSpec) {
        BROADCAST_MESSAGE("broadcast_message", ChannelSpec.BROADCAST_CHANNEL),
        EULA_MESSAGE("eula_message", ChannelSpec.EULA_CHANNEL),
        APP_INSTALL("app_install", ChannelSpec.APP_INSTALLS_CHANNEL),
        APP_UNINSTALL("app_uninstall", ChannelSpec.APP_UNINSTALLS_CHANNEL),
        MLP_UPGRADE("mlp_upgrade", ChannelSpec.AGENT_MODE_CHANNEL),
        AGENT("agent", ChannelSpec.AGENT_MODE_CHANNEL),
        FOREGROUND_SERVICE("foreground", ChannelSpec.FOREGROUND_SERVICE_CHANNEL),
        ONGOING_NOTIFICATION("ongoing", ChannelSpec.ONGOING_NOTIFICATION_CHANNEL)
    }

    /**
     * Every entry enables vibration and uses private lockscreen visibility. Only
     * FOREGROUND_SERVICE_CHANNEL has low importance, and the rest use maximum.
     */
    enum class ChannelSpec(
        var channelId: String,
        var channelName: CharSequence,
        var description: String,
        var importance: Int,
        var vibrationEnabled: Boolean,
        var lockscreenVisibility: Int
    ) {
        BROADCAST_CHANNEL(
            "broadcast_channel",
            "Broadcast Messages",
            "Broadcast Message Notifications",
            NotificationManager.IMPORTANCE_MAX,
            true,
            Notification.VISIBILITY_PRIVATE
        ),
        EULA_CHANNEL(
            "eula_channel",
            "EULA Message",
            "EULA Message Notifications",
            NotificationManager.IMPORTANCE_MAX,
            true,
            Notification.VISIBILITY_PRIVATE
        ),
        APP_INSTALLS_CHANNEL(
            "app_installs_channel",
            "Application Installs",
            "Application Installs Notifications",
            NotificationManager.IMPORTANCE_MAX,
            true,
            Notification.VISIBILITY_PRIVATE
        ),
        APP_UNINSTALLS_CHANNEL(
            "app_uninstalls_channel",
            "Application Uninstalls",
            "Application Uninstalls Notifications",
            NotificationManager.IMPORTANCE_MAX,
            true,
            Notification.VISIBILITY_PRIVATE
        ),
        AGENT_MODE_CHANNEL(
            "agent_mode_channel",
            "Agent Mode",
            "Agent Mode Notifications",
            NotificationManager.IMPORTANCE_MAX,
            true,
            Notification.VISIBILITY_PRIVATE
        ),
        FOREGROUND_SERVICE_CHANNEL(
            "foreground_service_channel",
            "Foreground Service",
            "Foreground Service Notifications",
            NotificationManager.IMPORTANCE_LOW,
            true,
            Notification.VISIBILITY_PRIVATE
        ),
        ONGOING_NOTIFICATION_CHANNEL(
            "ongoing_service_channel",
            "Ongoing Notification",
            "Ongoing Notifications",
            NotificationManager.IMPORTANCE_MAX,
            true,
            Notification.VISIBILITY_PRIVATE
        )
    }

    /**
     * Unset fields keep their defaults: priority 0 and a null type, tag and data. Each with method
     * returns this same builder, so the calls can be chained.
     */
    class NotificationPayloadBuilder(val notificationId: Int) {
        var priority = 0
        var data: String? = null
        var type: NotificationType? = null
        var tag: String? = null


        fun withPriority(priority: Int): NotificationPayloadBuilder {
            this.priority = priority
            return this
        }

        fun withData(data: String?): NotificationPayloadBuilder {
            this.data = data
            return this
        }

        fun withType(type: NotificationType?): NotificationPayloadBuilder {
            this.type = type
            return this
        }

        fun withTag(tag: String?): NotificationPayloadBuilder {
            this.tag = tag
            return this
        }

        fun build(): NotificationPayload {
            return NotificationPayload(this)
        }

    }

    companion object {
        fun newBuilder(notificationId: Int): NotificationPayloadBuilder {
            return NotificationPayloadBuilder(notificationId)
        }
    }

    /**
     * Copies the builder's values at build time, so later changes to the builder do not reach a
     * payload already built.
     */
    init {
        type = builder.type
        tag = builder.tag
        data = builder.data
        priority = builder.priority
        notificationId = builder.notificationId
    }
}

package notification

/**
 * Denotes what a notification is about.
 */
enum class NotificationCategory(var key: String) {
    /**
     * The first three keys match the NotificationType keys; ENT_APP has no NotificationType
     * counterpart.
     */
    BROADCAST_MESSAGE("broadcast_message"),
    FOREGROUND_SERVICE("foreground"),
    ONGOING_NOTIFICATION("ongoing"),
    ENT_APP("enterprise_app")
}

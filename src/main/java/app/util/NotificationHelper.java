/*
 * Keeps one process-wide NotificationHelper holding the compat notification manager, plus shared
 * keys, actions and a channel id for notifications. init creates the instance only on its first
 * call, and later calls are ignored. The constructor also stores the platform NotificationManager
 * in a static field, but only on API 26 and up, so getNotificationManager returns null before init
 * or on older devices.
 */
package app.util;

import android.app.Application;
import android.app.NotificationManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

public class NotificationHelper
{
    public static final String KEY_TEXT_REPLY = "key_text_reply";
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";
    public static final String ACTION_DIRECT_REPLY = "direct_reply";
    public static final String ACTION_MARK_AS_READ = "mark_as_read";
    public static final String CHANNEL_ID = "test123";
    public static int notificationIdCounter = 10000;

    public final NotificationManagerCompat notificationManagerCompat;
    public static NotificationManager notificationManager;

    public static int nextNotificationId()
    {
        int current = notificationIdCounter;
        // Each id adds (current + 1) mod 10000 to the current one: 10000 gives 10001, then 10003,
        // then 10007, so ids rise but are not consecutive.
        return notificationIdCounter = (current + 1) % 10000 + current;
    }

    public static NotificationManager getNotificationManager()
    {
        return notificationManager;
    }

    public NotificationHelper(Application application)
    {
        this.notificationManagerCompat = NotificationManagerCompat.from(application);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            notificationManager = application.getSystemService(NotificationManager.class);
        }
    }

    public NotificationManagerCompat getNotificationManagerCompat()
    {
        return notificationManagerCompat;
    }

    public static NotificationHelper instance;

    public static void init(Application application)
    {
        if (instance == null)
        {
            instance = new NotificationHelper(application);
        }
    }

    public static NotificationHelper getInstance()
    {
        return instance;
    }
}

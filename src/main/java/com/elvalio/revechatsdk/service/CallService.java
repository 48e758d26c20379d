/*
 * Runs as a started, unbindable service that puts the app in the foreground with an ongoing "Call
 * is ongoing" notification while a call lasts. onStartCommand acts only when the intent's
 * service_flag extra is 1, which is also the default when the extra is missing. On Android O and
 * later it creates the notification channel before building the notification, and on Q and later
 * it also declares the phone-call foreground type.
 */
package com.elvalio.revechatsdk.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.elvalio.revechatsdk.R;

public class CallService extends Service {


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int serviceFlag = intent.getIntExtra("service_flag", 1);

            if (serviceFlag == 1) {
                int currentAPIVersion = Build.VERSION.SDK_INT;

                if (currentAPIVersion >= Build.VERSION_CODES.O) {
                    // This channel is separate from the screen-sharing channel "1". The call
                    // notification uses id 2, apart from the screen-sharing notification id 1.
                    String NOTIFICATION_CHANNEL_ID = "2";
                    String channelName = "Acme Call";
                    // Low importance keeps the notification silent; creating a channel that
                    // already exists with the same values does nothing, so repeated starts are
                    // fine.
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                    // If the manager is missing, startForeground is not called on this path.
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                        Notification notification = new Notification.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                                .setOngoing(true)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setCategory(Notification.CATEGORY_SERVICE)
                                .setContentTitle("Call is ongoing")
                                .build();

                        if (currentAPIVersion >= Build.VERSION_CODES.Q) {
                            startForeground(2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
                        } else {
                            startForeground(2, notification);
                        }
                    }
                } else {
                    // Before Android O channels do not exist, so a bare Notification is passed
                    // with the same id 2.
                    startForeground(2, new Notification());
                }
            }
        }
        // The parent's return value decides how the system restarts the service if it is killed.
        return super.onStartCommand(intent, flags, startId);
    }
}

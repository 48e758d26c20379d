/*
 * Runs screen capture for a WebRTC session inside a foreground service. The starter passes a
 * Messenger, and with service_flag 1 (the default) the service enters the foreground first. It
 * then builds a screen capturer from the projection result that ScreenShareFragment holds in
 * static fields, feeds its frames into a new video source on the shared WebRtcManager, starts
 * capture and sends a message with "start" set to true back through the Messenger. onDestroy stops
 * and frees the capturer and its texture helper, so capture lasts as long as the service.
 */
package com.elvalio.revechatsdk.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.ui.fragment.ScreenShareFragment;
import com.elvalio.revechatsdk.webrtc.WebRtcManager;

import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;

public class MediaProjectionService extends Service {

    /**
     * Reply channel to the component that started the service, read from the "messenger" extra on
     * each start.
     */
    public Messenger messenger;

    public WebRtcManager webRtcManager;

    private SurfaceTextureHelper surfaceTextureHelper;

    private VideoCapturer capturer;

    public MediaProjectionService() {
        // Holds the shared WebRtcManager singleton, so the video source created in onStartCommand
        // is stored on that shared instance.
        webRtcManager = WebRtcManager.INSTANCE;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            messenger = intent.getParcelableExtra("messenger");

            int serviceFlag = intent.getIntExtra("service_flag", 1);

            if (serviceFlag == 1) {
                int currentAPIVersion = Build.VERSION.SDK_INT;

                if (currentAPIVersion >= Build.VERSION_CODES.O) {
                    String NOTIFICATION_CHANNEL_ID = "1";
                    String channelName = "Acme Screen Sharing";
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                        Notification notification = new Notification.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                                .setOngoing(true)
                                .setSmallIcon(R.drawable.ic_screen_share)
                                .setCategory(Notification.CATEGORY_SERVICE)
                                .setContentTitle("Screen Sharing is On")
                                .build();

                        if (currentAPIVersion >= Build.VERSION_CODES.Q) {
                            // On Android Q and later the media-projection foreground type is
                            // declared, as the platform requires of a service that captures the
                            // screen.
                            startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
                        } else {
                            startForeground(1, notification);
                        }
                    }
                } else {
                    startForeground(1, new Notification());
                }

                // The foreground start above comes before the capturer is built; the capturer
                // takes the permission intent the fragment stored and a callback for when the
                // projection stops.
                ScreenShareFragment.videoCapturer = ScreenShareFragment.captureResultCode != Activity.RESULT_OK ? null : new ScreenCapturerAndroid(ScreenShareFragment.captureIntent,
                        new ProjectionStopCallback(MediaProjectionService.this));

                // Kept in a field so releaseCapture can stop and dispose of it when the service is
                // destroyed.
                capturer = ScreenShareFragment.videoCapturer;
                // Frames are delivered on a thread named CaptureThread and use the fragment's EGL
                // context, so the texture frames can be shared with code on that same context.
                surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", ScreenShareFragment.eglBase.getEglBaseContext());
                // isScreencast tells the source that the frames come from the screen, and
                // initialize connects the capturer to the source's observer so each captured frame
                // flows into that source.
                webRtcManager.videoSource = webRtcManager.peerConnectionFactory.createVideoSource(ScreenShareFragment.videoCapturer.isScreencast());
                ScreenShareFragment.videoCapturer.initialize(surfaceTextureHelper, getApplicationContext(), webRtcManager.videoSource.getCapturerObserver());
                // Width, height and frame rate come from the fragment's constants.
                ScreenShareFragment.videoCapturer.startCapture(ScreenShareFragment.CAPTURE_WIDTH, ScreenShareFragment.CAPTURE_HEIGHT, ScreenShareFragment.CAPTURE_FPS);

                Message message = Message.obtain();

                Bundle bundle = new Bundle();
                // The receiver reads the start flag from the bundle to learn that capture has
                // begun; a RemoteException means the receiving side is gone and is only printed.
                bundle.putBoolean("start", true);
                message.setData(bundle);
                try {
                    messenger.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }


        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        releaseCapture();
        super.onDestroy();
    }

    /**
     * Stops capture before disposing, and disposes of the capturer before the texture helper it
     * delivers frames through; nulling the fields makes a second call do nothing.
     */
    private void releaseCapture() {
        if (capturer != null) {
            try {
                // stopCapture can throw, for example InterruptedException while it waits; dispose
                // still runs after the catch.
                capturer.stopCapture();
            } catch (Exception e) {
                e.printStackTrace();
            }
            capturer.dispose();
            capturer = null;
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
    }

}

/*
 * Runs the screen-sharing call screen on top of the shared WebRtcManager singleton. onViewCreated
 * creates the EGL context and branches on the call originator. With 1 it prepares the renderer and
 * starts StartCaptureTask at once; with 0 it first asks for screen-capture consent, and
 * onActivityResult starts the task. StartCaptureTask builds the factory, audio track and local
 * stream, then gets screen video either in the fragment below API 28 or through
 * MediaProjectionService, whose start message reaches ScreenShareHandler; each capturing path ends
 * in attachLocalRenderer, which creates the peer connection. endCall sends bye or cancel once and
 * returns to the chat, and onDestroy releases the capture, timer, renderer and window flags.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.projection.MediaProjectionManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.signaling.ConversationMessage;
import app.signaling2.SipMessageFactory;
import session.SessionInfoProvider;
import model.ChatMessage;
import report.CallReporter;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.service.MediaProjectionService;
import com.elvalio.revechatsdk.ui.ChatUtils;
import com.elvalio.revechatsdk.ui.UIManager;
import com.elvalio.revechatsdk.webrtc.WebRtcManager;

import java.util.Timer;
import java.util.concurrent.Executors;

import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

public class ScreenShareFragment extends Fragment {


    public SurfaceViewRenderer videoRenderer;


    /**
     * Static, so a later fragment instance sees the capturer an earlier one created; only below
     * API 28 is it created and stopped by this class.
     */
    public static VideoCapturer videoCapturer;


    /**
     * Created in onViewCreated and released in onDestroy; the renderer, the codec factories and
     * the capture thread all take its context.
     */
    public static EglBase eglBase;
    private SurfaceTextureHelper surfaceTextureHelper;
    /**
     * These three values are passed to startCapture below API 28 (1280 by 720 at 15 frames per
     * second).
     */
    public static final int CAPTURE_HEIGHT = 720;

    public static final int CAPTURE_WIDTH = 1280;
    public static final int CAPTURE_FPS = 15;

    public ImageView speakerButton, micButton, endCallButton, screenOnButton, screenOffButton;
    public TextView callerNameText;
    public TextView callStatusText; // call status text view
    /**
     * Reset to 0 by startCallTimer and incremented by CallDurationTask on the UI thread.
     */
    public long callDurationSeconds; // Variable to store elapsed time in seconds
    /**
     * Null until startCallTimer runs; cancelled in onDestroy.
     */
    public Timer callTimer;

    /**
     * Both hold the host activity from onCreateView, so methods using them, such as toggleSpeaker,
     * showCallStatus and endCall, need the view to have been created first.
     */
    public Context context;
    public Activity activity;


    public Messenger messenger;
    /**
     * Both sinks end up holding videoRenderer: localSink is always set in attachLocalRenderer,
     * remoteSink only when the originator is 0, and remoteSink is cleared once remote video takes
     * over the renderer.
     */
    public VideoSink localSink;
    public VideoSink remoteSink;
    /**
     * Static and set once remote video is routed to the renderer; onViewCreated checks it so that
     * RemoteVideoAttachTask is not started again.
     */
    public static boolean remoteVideoReady;
    /**
     * Written by onActivityResult after consent; below API 28 StartCaptureTask builds the
     * ScreenCapturerAndroid from the intent only when the stored code is RESULT_OK.
     */
    public static Intent captureIntent;
    public static int captureResultCode;
    public WebRtcManager webRtcManager;
    /**
     * Makes endCall act at most once per instance, although it is reached from the end button,
     * hangUp, a refused consent and onDestroy.
     */
    private boolean callEnded;

    public static String statusMessage;

    public ImageView shareBackground;

    public final String logTag = getClass().getSimpleName();

    public ScreenShareFragment() {

        SipMessageFactory sipMessageFactory = SipMessageFactory.INSTANCE;
        // Every fragment instance works on the same WebRtcManager, which holds the factory,
        // tracks, streams and peer connection that the methods below read and replace.
        webRtcManager = WebRtcManager.INSTANCE;
    }

    /**
     * Removes the screen track from the local stream on a background thread; onPostExecute runs on
     * the UI thread and shows the screen-on button, which resumes sharing.
     */
    public void pauseScreenShare() {
        new AsyncTask() {
            @Override
            public Object doInBackground(Object[] params) {
                webRtcManager.localStream.removeTrack(webRtcManager.localVideoTrack);
                return null;
            }

            @Override
            public void onPostExecute(Object o) {
                super.onPostExecute(o);
                screenOnButton.setVisibility(View.VISIBLE);
                screenOffButton.setVisibility(View.GONE);
            }
        }.execute();

    }

    /**
     * Re-adds the same localVideoTrack instance that pauseScreenShare removed, then swaps the
     * buttons back on the UI thread.
     */
    public void resumeScreenShare() {
        new AsyncTask() {
            @Override
            public Object doInBackground(Object[] params) {
                webRtcManager.localStream.addTrack(webRtcManager.localVideoTrack);
                return null;
            }

            @Override
            public void onPostExecute(Object o) {
                super.onPostExecute(o);
                screenOnButton.setVisibility(View.GONE);
                screenOffButton.setVisibility(View.VISIBLE);
            }
        }.execute();

    }


    // Method to show call status in the UI
    public void showCallStatus(final String status) {
        // Posted to the UI thread so that this can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callStatusText.setVisibility(View.VISIBLE);
                callStatusText.setText(status);
            }
        });
    }


    /**
     * The flag is set on the calling thread before the background work is queued, so a second call
     * returns at once even while the first is still sending.
     */
    public void endCall() {
        if (callEnded) {
            return;
        }
        callEnded = true;
        Log.d(logTag, "calling cancelCall ");
        new AsyncTask() {
            @Override
            public Object doInBackground(Object[] params) {
                // A running call gets a bye message and a saved notice. Otherwise the tone
                // generator is released and a cancel message is sent; both paths then free the
                // WebRTC resources and show the chat screen.
                if (webRtcManager.isCallRunning()) {
                    ConversationMessage byeMessage = SipMessageFactory.INSTANCE.createByeMessage(SessionInfoProvider.INSTANCE.getSessionId(), webRtcManager.getCallId());
                    CallReporter.INSTANCE.sendMessage(byeMessage);

                    webRtcManager.releaseResources();
                    UIManager.INSTANCE.showChattingInterface();
                    // showNotification saves the notice in its own background task; the text is
                    // read through context, which is set in onCreateView.
                    showNotification(context.getString(R.string.revechatsdk_video_call_ended)); // notification
                } else {
                    webRtcManager.releaseToneGenerator();
                    ConversationMessage cancelMessage = SipMessageFactory.INSTANCE.createCancelMessage(SessionInfoProvider.INSTANCE.getSessionId(), webRtcManager.getCallId());
                    CallReporter.INSTANCE.sendMessage(cancelMessage);

                    webRtcManager.releaseResources();
                    UIManager.INSTANCE.showChattingInterface();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Flips the enabled state of the local audio track and sets the mic icon to match, showing
     * mute-on when disabled. Does nothing before StartCaptureTask has created the track.
     */
    public void toggleMute() {
        /*toggle microphone*/
        new AsyncTask() {
            @Override
            public Object doInBackground(Object[] params) {
                if (webRtcManager.localAudioTrack != null) {
                    if (webRtcManager.localAudioTrack.enabled()) {
                        webRtcManager.localAudioTrack.setEnabled(false);



                        // Icon changes are posted to the UI thread because this code runs in
                        // doInBackground.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                micButton.setImageResource(R.mipmap.revechatsdk_mute_on);
                            }
                        });
                    } else {
                        webRtcManager.localAudioTrack.setEnabled(true);



                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                micButton.setImageResource(R.mipmap.revechatsdk_mute_off);
                            }
                        });
                    }
                }
                return null;
            }
        }.execute();
    }


    /**
     * Reads the current speakerphone state from AudioManager instead of a stored flag.
     * StartCaptureTask turns the speakerphone off, so the first tap switches it on and shows the
     * loudspeaker-on icon.
     */
    public void toggleSpeaker() {
        /* toggle speaker*/
        new AsyncTask() {
            @Override
            public Object doInBackground(Object[] params) {
                // Fetched again on each toggle and stored on the manager, replacing the instance
                // StartCaptureTask stored.
                webRtcManager.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (webRtcManager.audioManager.isSpeakerphoneOn()) {
                    webRtcManager.audioManager.setSpeakerphoneOn(false);


                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            speakerButton.setImageResource(R.mipmap.revechatsdk_loudspeaker_off);
                        }
                    });
                } else {
                    webRtcManager.audioManager.setSpeakerphoneOn(true);



                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            speakerButton.setImageResource(R.mipmap.revechatsdk_loudspeaker_on);
                        }
                    });
                }
                return null;
            }
        }.execute();
    }


    /**
     * Called from StartCaptureTask or ScreenShareHandler once the local tracks exist. It adds the
     * audio track to the stream and points the sinks at videoRenderer before creating the peer
     * connection, so localStream and localAudioTrack must already be set.
     */
    public void attachLocalRenderer() {
        /*wiring to surface viewer*/
        webRtcManager.localStream.addTrack(webRtcManager.localAudioTrack);
        try {
            // With originator 0 the local screen track is shown in the renderer and remembered as
            // remoteSink, so RemoteVideoAttachTask can detach it later; with 1 the renderer waits
            // for the remote stream.
            if (webRtcManager.getCallOriginator() == 0) {
                remoteSink = videoRenderer;
                webRtcManager.localVideoTrack.addSink(videoRenderer);
            }
            localSink = videoRenderer;
            Log.e(logTag, "setting local renderer");
        } catch (Exception e) {
            Log.e(logTag, "local render error: " + e);
        }
        // Runs even when the sink setup threw, because that exception is only logged.
        webRtcManager.createPeerConnection();
        Log.e("Test", "Success!!");
    }

    /**
     * Stores the text as a chat message stamped with the current time, with 4 as its third
     * argument, through ChatUtils on a background thread; no view is touched.
     */
    public void showNotification(String text) {
        /*save notification*/
        new AsyncTask() {
            @Override
            public Object doInBackground(Object[] params) {
                long timestamp = System.currentTimeMillis();
                ChatMessage message = new ChatMessage(text, timestamp, 4);

                ChatUtils.saveMessage(context, message);

                return null;
            }
        }.execute();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 200 matches the request code used in onViewCreated. A refused consent ends the share.
        if (requestCode != 200) {
            return;
        } else if (resultCode != Activity.RESULT_OK) {
            endCall();
        } else {
            // Kept in static fields, where StartCaptureTask reads them to build the screen
            // capturer below API 28.
            captureResultCode = resultCode;
            captureIntent = data;
            new StartCaptureTask().execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets the call screen show over the lock screen, turn the display on and keep it on;
        // onDestroy clears the same four flags.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        View view = inflater.inflate(R.layout.revechatsdk_fragment_screen_sharing, container, false);

        context = getActivity();
        activity = getActivity();
        endCallButton = view.findViewById(R.id.img_end_call);
        screenOnButton = view.findViewById(R.id.screen_on);
        screenOffButton = view.findViewById(R.id.screen_off);
        callerNameText = view.findViewById(R.id.text_caller_name);
        speakerButton = view.findViewById(R.id.img_speaker);
        micButton = view.findViewById(R.id.img_mic);
        callStatusText = view.findViewById(R.id.text_call_status);
        TextView callDurationText = view.findViewById(R.id.text_call_duration);
        shareBackground = view.findViewById(R.id.screen_share_background);
        videoRenderer = view.findViewById(R.id.glview_call);
        // The handler is created here on the main thread, so messages sent through this messenger
        // by MediaProjectionService are handled there.
        messenger = new Messenger(new ScreenShareHandler());


        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // The projection service is only started on API 28 and above, so it is only stopped there.
        // Below that, this fragment's own capturer and helper thread are stopped here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getActivity().stopService(new Intent(getActivity(), MediaProjectionService.class));
        } else if (surfaceTextureHelper != null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            videoCapturer.dispose();
            surfaceTextureHelper.dispose();
        }

        // Null when startCallTimer never ran.
        if (callTimer != null) {
            callTimer.cancel();
        }

        // Sends bye or cancel when the user has not already ended the call; otherwise callEnded
        // makes this a no-op.
        endCall();

        videoRenderer.release();
        eglBase.release();
        // The flags were added to this activity's window in onCreateView.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);


    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The session id is used as the remote id, and the manager is given a reference to this
        // fragment instance.
        webRtcManager.setRemoteId(SessionInfoProvider.INSTANCE.getSessionId());
        webRtcManager.setCallFragment(this);

        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSpeaker();
            }
        });

        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMute();
            }
        });

        endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endCall();
                // stopMediaProjectionService

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // endCall does not stop the projection service, so the button stops it here on
                    // API 28 and above, the same versions on which StartCaptureTask starts it.
                    getActivity().stopService(new Intent(getActivity(), MediaProjectionService.class));
                }
            }
        });

        // The renderer and the codec factories both use eglBase.getEglBaseContext(), so this must be set before
        // StartCaptureTask runs, here or via onActivityResult.
        eglBase = org.webrtc.EglBase.create();

        // Originator 1 does no capturing, so only the renderer is prepared and setup starts at
        // once. Originator 0 shares its own screen and first needs consent from the system capture
        // dialog, whose result comes back to onActivityResult with request code 200.
        if (webRtcManager.getCallOriginator() == 1) {
            videoRenderer.setVisibility(View.VISIBLE);
            videoRenderer.init(eglBase.getEglBaseContext(), null);
            // Aspect-fit scaling keeps the whole incoming frame visible inside the view.
            videoRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            videoRenderer.setEnableHardwareScaler(true);
            new StartCaptureTask().execute();
        } else {
            // The sharing side shows a background image instead of initialising the renderer.
            shareBackground.setVisibility(View.VISIBLE);
            MediaProjectionManager mediaProjectionManager =
                    (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(
                    mediaProjectionManager.createScreenCaptureIntent(), 200);
        }

        // Handles a view created after the peer connection already exists: RemoteVideoAttachTask
        // attaches the remote video on a new single-thread executor, and remoteVideoReady stops
        // this from happening twice.
        if (webRtcManager.peerConnection != null && !remoteVideoReady) {
            Executors.newSingleThreadExecutor().execute(new RemoteVideoAttachTask(this));
        }
    }

    /**
     * Same as endCall, including its once-only guard.
     */
    public void hangUp() {
        endCall();
    }

    /**
     * Resets the count to 0 and schedules CallDurationTask at a fixed rate with no delay and a
     * 1000 ms period, so the display reads 00:00 at once and 00:01 a second later.
     */
    public void startCallTimer(long timeElapsed) {
        callDurationSeconds = 0;
        // Update the call duration every second
        callTimer = new Timer();
        callTimer.scheduleAtFixedRate(new CallDurationTask(this), 0, 1000);
        // The connection is reported off the UI thread, so the views change on it.
        activity.runOnUiThread(() -> {
            // Once the call connects, originator 1 hides the caller name, while originator 0 gets
            // the pause button and the listeners that pause (mode 1) and resume (mode 0) sharing.
            if (webRtcManager.getCallOriginator() == 1) {
                callerNameText.setVisibility(View.GONE);
            } else {
                screenOffButton.setVisibility(View.VISIBLE);
                screenOnButton.setOnClickListener(new ScreenToggleListener(this, 0));
                screenOffButton.setOnClickListener(new ScreenToggleListener(this, 1));

            }
        });
    }


    /**
     * Builds every WebRTC media object on a background thread. It needs eglBase and, below API 28
     * on the sharing side, the stored consent result; every exception is caught and only logged,
     * so a failure leaves all later objects unset.
     */
    public class StartCaptureTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] params) {
            try {
                // Initialises WebRTC globally with the WebRTC-IntelVP8 field trial and the
                // internal tracer turned on, each time this task runs.
                PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(getActivity()).setFieldTrials("WebRTC-IntelVP8/Enabled/").setEnableInternalTracer(true).createInitializationOptions());
                PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
                AudioRecordErrorLogger2 audioRecordErrorLogger = new AudioRecordErrorLogger2(ScreenShareFragment.this);
                AudioTrackErrorLogger2 audioTrackErrorLogger = new AudioTrackErrorLogger2(ScreenShareFragment.this);

                // The audio module uses the hardware echo canceller and noise suppressor and
                // routes recording and playback errors to the two logging callbacks.
                AudioDeviceModule adm = JavaAudioDeviceModule.builder(ScreenShareFragment.this.getContext())
                        .setSamplesReadyCallback(new AudioSamplesCallback(ScreenShareFragment.this))
                        .setUseHardwareAcousticEchoCanceler(true)
                        .setUseHardwareNoiseSuppressor(true)
                        .setAudioRecordErrorCallback(audioRecordErrorLogger)
                        .setAudioTrackErrorCallback(audioTrackErrorLogger).createAudioDeviceModule();
                // The boolean arguments turn the Intel VP8 encoder on and H.264 high profile off.
                DefaultVideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, false);
                DefaultVideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory(eglBase.getEglBaseContext());

                webRtcManager.peerConnectionFactory = PeerConnectionFactory.builder().setOptions(options).setAudioDeviceModule(adm)
                        .setVideoEncoderFactory(encoderFactory)
                        .setVideoDecoderFactory(decoderFactory).createPeerConnectionFactory();

                // Communication mode with the speakerphone off is the starting route that
                // toggleSpeaker later flips.
                webRtcManager.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                webRtcManager.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                webRtcManager.audioManager.setSpeakerphoneOn(false);

                // create mic source
                webRtcManager.audioSource = webRtcManager.peerConnectionFactory.createAudioSource(new MediaConstraints());
                webRtcManager.localAudioTrack = webRtcManager.peerConnectionFactory.createAudioTrack("audio", webRtcManager.audioSource);
                webRtcManager.localAudioTrack.setEnabled(true);
                Log.e(logTag, "capturing local video");
                webRtcManager.localStream = webRtcManager.peerConnectionFactory.createLocalMediaStream("localstream");

                // Only originator 0 captures the screen; originator 1 goes straight to
                // attachLocalRenderer with audio only.
                if (webRtcManager.getCallOriginator() == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                        Intent mMediaProjectionServiceIntent = new Intent(context, MediaProjectionService.class);

                        //you need to pass a messenger object to an intent which will indicate when to start or stop capturing!!

                        getActivity().startService(mMediaProjectionServiceIntent.putExtra("messenger", messenger).putExtra("service_flag", 1));
                    } else {

                        // create capture source using media projection callback intent
                        // <<<<<<<<<<<<settings for android versions below API 28 start>>>>>>>>>>>>>>>>>
                        videoCapturer = captureResultCode == Activity.RESULT_OK ? new ScreenCapturerAndroid(captureIntent, new ProjectionStopCallback(ScreenShareFragment.this)) : null;
                        // The capture thread shares the EGL context, so captured frames arrive as
                        // textures usable by the encoder and the renderer.
                        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());
                        webRtcManager.videoSource = webRtcManager.peerConnectionFactory.createVideoSource(videoCapturer.isScreencast());
                        videoCapturer.initialize(surfaceTextureHelper, getActivity(), webRtcManager.videoSource.getCapturerObserver());
                        videoCapturer.startCapture(CAPTURE_WIDTH, CAPTURE_HEIGHT, CAPTURE_FPS);

                        // create video track
                        webRtcManager.localVideoTrack = webRtcManager.peerConnectionFactory.createVideoTrack("video", webRtcManager.videoSource);
                        webRtcManager.localVideoTrack.setEnabled(true);
                        // Below API 28 the track is added and the renderer attached on this
                        // background thread, which is the work ScreenShareHandler does on the main
                        // thread for API 28 and above.
                        webRtcManager.localStream.addTrack(webRtcManager.localVideoTrack);
                        attachLocalRenderer();
                        // <<<<<<<<<<<<settings for android versions below API 28 end>>>>>>>>>>>>>>>>>
                    }
                } else {
                    attachLocalRenderer();
                }
            } catch (Exception e) {
                Log.e(logTag, "End Call Error: " + e);
            }
            return null;
        }
    }

    /**
     * Handles messages that MediaProjectionService sends through the messenger. Only a message
     * whose data carries start set to true has an effect: it creates the screen video track, adds
     * it to the local stream and finishes setup through attachLocalRenderer.
     */
    public class ScreenShareHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.getData().getBoolean("start")) { // We got a start_code to start capturing
                webRtcManager.localVideoTrack = webRtcManager.peerConnectionFactory.createVideoTrack("video", webRtcManager.videoSource);
                webRtcManager.localVideoTrack.setEnabled(true);
                webRtcManager.localStream.addTrack(webRtcManager.localVideoTrack);
                attachLocalRenderer();
            }
        }
    }

    /**
     * Only for originator 1: on a new single-thread executor, the remote stream's first video
     * track is routed to the renderer. The flag is set before the attach, so it is true even when
     * the track list is empty or the attach throws; originator 0 does nothing here.
     */
    public void onRemoteStreamAdded(final MediaStream stream) {


        if (webRtcManager.getCallOriginator() == 1) {
            try {
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            remoteVideoReady = true;
                            remoteSink = null;
                            if (stream.videoTracks.size() > 0)
                                stream.videoTracks.get(0).addSink(localSink); // render the remote stream's first video track
                            webRtcManager.localVideoTrack.addSink(null);
                        } catch (Exception e) {
                            Log.e("big issue", e.toString());
                        }

                    }
                });

            } catch (Exception e) {
                Log.e(logTag, "Remote Media Arrival Error: " + e);
            }
        }
    }
}

/*
 * Runs the video call screen. onCreateView wakes the window, wires the speaker, mute and end
 * buttons, and registers with the WebRtcManager singleton. It then prepares two
 * SurfaceViewRenderers on one shared EglBase and starts setupPeerConnection. That background task
 * builds the PeerConnectionFactory, audio and camera tracks and the local stream, and stores them
 * all on callManager. It shows local video full-screen, plays a ringing tone when
 * getCallOriginator() is 0, and asks callManager for the peer connection. When remote media
 * arrives, local video moves to the draggable overlay. cancelCall sends BYE for a running call or
 * CANCEL otherwise, then releases callManager's resources.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.service.CallService;
import com.elvalio.revechatsdk.ui.ChatUtils;
import com.elvalio.revechatsdk.ui.DraggableTouchListener;
import com.elvalio.revechatsdk.ui.UIManager;
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity;
import com.elvalio.revechatsdk.webrtc.WebRtcManager;

import app.signaling.ConversationMessage;
import app.signaling2.SipMessageFactory;
import app.util.SdkLogger;
import report.CallReporter;
import model.ChatMessage;
import session.SessionInfoProvider;

import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

public class VideoCallFragment extends Fragment implements View.OnClickListener
{
    /**
     * Static, so it is shared by every instance and outlives a single call. onRemoteStream sets it
     * to true, and nothing in this class sets it back.
     */
    public static boolean remoteConnected;

    /**
     * One EGL context is shared by both renderers, the encoder and decoder factories, and the
     * capture texture helper. It is created in onCreateView before setupPeerConnection uses it,
     * and released in onDestroy after the renderers.
     */
    public EglBase eglBase;
    public WebRtcManager callManager;

    public TextView statusView, durationView;
    public ImageView endCallButton, speakerButton, micButton;
    public Context appContext;
    public FragmentActivity activity;
    /**
     * localSink is non-null only once local video setup has fully succeeded, and onRemoteStream
     * uses that as its signal. mainSink holds the full-screen renderer and pipSink holds the
     * overlay renderer.
     */
    public VideoSink localSink, mainSink, pipSink;
    public SurfaceViewRenderer mainRenderer, pipRenderer;
    /**
     * timer runs VoiceCallTimerTask once a second. callDuration is reset to 0 each time the timer
     * starts, and the timer is cancelled in onDestroy.
     */
    public Timer timer;
    public long callDuration;

    /**
     * Binds to the process-wide call manager, so every screen instance reads and writes the same
     * call state.
     */
    public VideoCallFragment()
    {
        callManager = WebRtcManager.INSTANCE;
    }

    /**
     * Returns a capturer for the first front-facing camera that opens, otherwise the first other
     * camera that opens, otherwise null. For example, with devices [back0, front1], the first pass
     * skips back0 and tries front1. If createCapturer returns null for front1, the second pass
     * tries back0. No camera event handler is passed, so camera events are not reported back.
     */
    @Nullable
    public final VideoCapturer createCameraCapturer(CameraEnumerator enumerator)
    {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        Logging.d("ImageViewFragment", "Looking for front facing cameras.");
        for (String deviceName : deviceNames)
        {
            if (enumerator.isFrontFacing(deviceName))
            {
                Logging.d("ImageViewFragment", "Creating front facing camera capturer.");
                final CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null)
                {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        Logging.d("ImageViewFragment", "Looking for other cameras.");
        for (String deviceName : deviceNames)
        {
            if (!enumerator.isFrontFacing(deviceName))
            {
                Logging.d("ImageViewFragment", "Creating other camera capturer.");
                final CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null)
                {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    /**
     * Uses the Camera2 API when the device supports it and falls back to Camera1 otherwise. The
     * result is null when no camera could be opened. In that case setupPeerConnection's video
     * block throws on the null capturer, its inner catch logs the error, the call goes on with
     * audio only, and localSink stays null.
     */
    public static VideoCapturer createVideoCapturer(VideoCallFragment fragment)
    {
        final VideoCapturer videoCapturer;
        if (Camera2Enumerator.isSupported(fragment.getContext()))
        {
            if (!Camera2Enumerator.isSupported(fragment.getContext()))
            {
                return null;
            }
            Logging.d("ImageViewFragment", "Creating capturer using camera2 API.");
            videoCapturer =
                    fragment.createCameraCapturer(new Camera2Enumerator(fragment.getContext()));
        }
        else
        {
            Logging.d("ImageViewFragment", "Creating capturer using camera1 API.");
            videoCapturer = fragment
                    .createCameraCapturer(new Camera1Enumerator(Camera2Enumerator.isSupported(fragment.getContext())));
        }
        if (videoCapturer != null)
        {
            return videoCapturer;
        }

        return null;
    }

    @Nullable
    public VideoTrack createVideoTrack(VideoCapturer capturer)
    {
        return null;
    }

    /**
     * Restarts the count at 0 and schedules VoiceCallTimerTask with no delay and a 1000 ms period,
     * so the task runs at once and then every second. With fixed-rate scheduling, runs that fall
     * behind are made up in quick succession rather than dropped.
     */
    public void startCallTimer(long timeout)
    {
        callDuration = 0;
        timer = new Timer();
        VoiceCallTimerTask voiceCallTimerTask = new VoiceCallTimerTask(this);
        timer.scheduleAtFixedRate(voiceCallTimerTask, 0, 1000);
        // CallService is started only on API 28 and above. cancelCall and onDestroy stop it under
        // the same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            getActivity().startService(new Intent(getActivity(), CallService.class).putExtra("service_flag", 1));
        }
    }


    /**
     * The sink changes run on a single-use single-thread executor. shutdown() lets the queued task
     * finish and then lets the thread end. The try covers only creating and submitting the task;
     * an exception inside run() happens on the executor's thread, outside this try.
     */
    public void onRemoteStream(final MediaStream mediaStream)
    {
        try
        {
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    Log.d("ImageViewFragment", "remote media arrived");
                    remoteConnected = true;

                    // The local track must leave mainRenderer before the remote track is added
                    // there. Otherwise both streams would draw into the same surface.
                    // localSink is set only when local video setup succeeded.
                    if (localSink != null)
                    {
                        callManager.localVideoTrack.removeSink(localSink);
                    }

                    // Only the first video track is used. A stream with no video tracks makes
                    // get(0) throw.
                    final VideoTrack remoteVideoStream = mediaStream.videoTracks.get(0);
                    remoteVideoStream.addSink(mainRenderer);
                    if (localSink != null)
                    {
                        // pipSink is set in the same step as localSink. Local video therefore
                        // moves to the overlay in exactly the cases where it had been drawn
                        // full-screen.
                        callManager.localVideoTrack.addSink(pipSink);
                    }
                }
            });
            executor.shutdown();
        } catch (Exception e)
        {
            Log.d("ImageViewFragment", "Remote Media Arrival Error: " + e);
        }

    }

    /**
     * Builds all local media on an AsyncTask background thread, and only when no call is running.
     * A fragment recreated during a running call therefore does not rebuild the factory or tracks.
     * Any exception outside the video block ends the call through cancelCall.
     */
    public void setupPeerConnection()
    {
        new AsyncTask()
        {
            protected Object doInBackground(Object[] params)
            {
                try
                {
                    WebRtcManager callManager = VideoCallFragment.this.callManager;
                    Log.d("ImageViewFragment", "SetupPeerConnection: capturing local video:" + callManager.isCallRunning());

                    if (!callManager.isCallRunning())
                    {
                        // Initialize field trials.
                        PeerConnectionFactory.initialize(
                                PeerConnectionFactory.InitializationOptions.builder(getContext())
                                        .setFieldTrials("WebRTC-IntelVP8/Enabled/")
                                        .setEnableInternalTracer(true)
                                        .createInitializationOptions());

                        // Create peer connection factory.
                        final PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();

                        // The audio device module asks for hardware echo cancellation and noise
                        // suppression where the device has them. Recorded samples go to
                        // SilentAudioSamplesListener, and record and playback errors go to the two
                        // logging callbacks.
                        final AudioDeviceModule audioDeviceModule =
                                JavaAudioDeviceModule.builder(getContext())
                                        .setSamplesReadyCallback(new SilentAudioSamplesListener(VideoCallFragment.this))
                                        .setUseHardwareAcousticEchoCanceler(true)
                                        .setUseHardwareNoiseSuppressor(true)
                                        .setAudioRecordErrorCallback(new AudioRecordErrorCallback(VideoCallFragment.this))
                                        .setAudioTrackErrorCallback(new AudioTrackErrorCallback(VideoCallFragment.this))
                                        .createAudioDeviceModule();

                        Log.i("PeerConnectionManager", "Factory networkIgnoreMask option: "
                                + options.networkIgnoreMask);
                        // H.264 High Profile stays off. The true passed as the second argument
                        // turns on the Intel VP8 encoder, matching the WebRTC-IntelVP8 field trial
                        // enabled above.
                        final boolean enableH264HighProfile = false;
                        final VideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(
                                eglBase.getEglBaseContext(),
                                true,
                                enableH264HighProfile);
                        final VideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory(eglBase.getEglBaseContext());

                        callManager.peerConnectionFactory = PeerConnectionFactory.builder()
                                .setOptions(options)
                                .setAudioDeviceModule(audioDeviceModule)
                                .setVideoEncoderFactory(encoderFactory)
                                .setVideoDecoderFactory(decoderFactory)
                                .createPeerConnectionFactory();
                        Log.i("PeerConnectionManager", "Peer connection factory created.");
                        audioDeviceModule.release();

                        // Communication mode with the speakerphone off starts the call on the
                        // earpiece. toggleSpeaker changes this later.
                        callManager.audioManager = (AudioManager)
                                VideoCallFragment.this.appContext.
                                        getSystemService(Context.AUDIO_SERVICE);
                        callManager.audioManager.setMode(AudioManager
                                .MODE_IN_COMMUNICATION);
                        callManager.audioManager.setSpeakerphoneOn(false);

                        // Empty constraints give the audio source WebRTC's default processing.
                        MediaConstraints audioConstraints = new MediaConstraints();
                        // The audio source is stored in callManager.audioSource, and the audio
                        // track is built from that field.
                        callManager.audioSource = callManager.peerConnectionFactory
                                .createAudioSource(audioConstraints);
                        // The track id "audio" names this track inside the local stream built
                        // below.
                        callManager.localAudioTrack = callManager.peerConnectionFactory
                                .createAudioTrack("audio", callManager.audioSource);
                        callManager.localAudioTrack.setEnabled(true);
                        Log.d("ImageViewFragment", "capturing local audio");

                        try
                        {
                            Log.d("ImageViewFragment", "capturing local video");
                            VideoCapturer videoCapturerAndroid = VideoCallFragment
                                    .createVideoCapturer(VideoCallFragment.this);
                            // Camera frames are delivered as textures on a helper thread named
                            // CaptureThread, using the shared EGL context so the renderers and
                            // encoder can consume them.
                            final SurfaceTextureHelper surfaceHelper
                                    = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());
                            // Camera capturers report isScreencast() as false, so the source is
                            // tuned for camera content rather than screen content.
                            callManager.videoSource =
                                    callManager.peerConnectionFactory.createVideoSource(videoCapturerAndroid.isScreencast());
                            videoCapturerAndroid.initialize(surfaceHelper,
                                    VideoCallFragment.this.getContext(),
                                    callManager.videoSource.getCapturerObserver());
                            // Asks for 1280×720 at 15 fps. The camera capturer picks the closest
                            // format the device supports.
                            videoCapturerAndroid.startCapture(1280, 720, 15);

                            callManager.localVideoTrack = callManager.peerConnectionFactory
                                    .createVideoTrack("video", VideoCallFragment.this.callManager.videoSource);
                            callManager.localVideoTrack.setEnabled(true);
                            Log.d("ImageViewFragment", "capturing local video");

                            // The stream bundles both local tracks under the id "localstream". It
                            // is created only after the camera track exists, so a video failure
                            // leaves it unset.
                            callManager.localStream = callManager.peerConnectionFactory
                                    .createLocalMediaStream("localstream");
                            callManager.localStream.addTrack(callManager.localAudioTrack);
                            callManager.localStream.addTrack(callManager.localVideoTrack);

                            // localSink and mainSink both point at the full-screen renderer,
                            // because local video is shown there until remote media arrives. These
                            // assignments come after every step that can throw, so a non-null
                            // localSink means video setup succeeded.
                            VideoCallFragment.this.localSink = VideoCallFragment.this.mainRenderer;
                            VideoCallFragment.this.mainSink = VideoCallFragment.this.mainRenderer;
                            VideoCallFragment.this.pipSink = VideoCallFragment.this.pipRenderer;
                            callManager.localVideoTrack.addSink(VideoCallFragment.this.mainRenderer);
                            Log.d("ImageViewFragment", "setting local renderer");

                        } catch (Exception e)
                        {
                            Log.d("ImageViewFragment", "local render error: " + e);
                        }

                        // A ringing tone on the voice-call stream at volume 80 out of 100 plays
                        // only when getCallOriginator() returns 0. The no-running-call branch of
                        // cancelCall stops it through releaseToneGenerator.
                        if (callManager.getCallOriginator() == 0)
                        {
                            callManager.toneGenerator = new ToneGenerator
                                    (AudioManager.STREAM_VOICE_CALL, 80);
                            callManager.toneGenerator.startTone(
                                    ToneGenerator.TONE_SUP_RINGTONE);
                        }
                        // The peer connection is requested only after all local media fields have
                        // been stored on callManager.
                        callManager.createPeerConnection();
                    }
                } catch (Exception e)
                {
                    // cancelCall then sends BYE or CANCEL according to isCallRunning() at that
                    // moment, and releases whatever was created.
                    Log.d("ImageViewFragment", "Setup Peer Connection Error: " + e);
                    cancelCall();
                }
                return null;
            }
        }.execute();

    }

    /**
     * Safe to call from any thread, because the view update is posted to the UI thread. It needs
     * activity to be set, so it works only after onCreateView.
     */
    public void showStatus(final String status)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(status);
            }
        });

    }

    /**
     * Stops CallService immediately, then works in the background: it sends BYE if the call is
     * running or CANCEL otherwise, both addressed to the agent id and the current call id. It then
     * releases callManager's resources and returns to chat. Only the BYE path records the
     * call-ended message in chat history.
     */
    public void cancelCall()
    {
        Log.d("ImageViewFragment", "calling cancelCall ");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            getActivity().stopService(new Intent(getActivity(), CallService.class));
        }

        new AsyncTask()
        {
            @Override
            protected Object doInBackground(Object[] params)
            {
                if (callManager.isCallRunning())
                {
                    //send hangup message
                    ConversationMessage byeMessage = SipMessageFactory
                            .INSTANCE.createByeMessage(
                            SessionInfoProvider.INSTANCE.getAgentId(),
                            callManager.getCallId());
                    // The BYE message is built before releaseResources runs, so it carries this
                    // call's id.
                    CallReporter.INSTANCE.sendMessage(byeMessage);

                    callManager.releaseResources();
                    UIManager.INSTANCE.showChattingInterface();
                    // getString needs the fragment to still be attached to its activity when this
                    // background task runs.
                    showToast(getString(R.string.revechatsdk_video_call_ended));
                } else
                {
                    // Before the call is running, the ringing tone may still be playing, so it is
                    // stopped before CANCEL is sent.
                    callManager.releaseToneGenerator();

                    //send cancel message
                    ConversationMessage cancelMessage = SipMessageFactory
                            .INSTANCE.createCancelMessage(
                            SessionInfoProvider.INSTANCE.getAgentId(),
                            callManager.getCallId());
                    CallReporter.INSTANCE.sendMessage(cancelMessage);

                    callManager.releaseResources();
                    UIManager.INSTANCE.showChattingInterface();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Saves message to chat history on a background thread as a ChatMessage with the current time
     * and the fixed code 4. This is the same record that CallReceiverFragment.showMessage writes
     * for call events.
     */
    public void showToast(final String message)
    {
        new AsyncTask()
        {
            @Override
            protected Object doInBackground(Object[] params)
            {
                ChatMessage chatMessage = new ChatMessage(message,
                        System.currentTimeMillis(), 4);
                ChatUtils.saveMessage(appContext, chatMessage);
                return null;
            }
        }.execute();
    }

    /**
     * The end button's path; it behaves exactly like cancelCall, which itself chooses between BYE
     * and CANCEL.
     */
    public void endCall()
    {
        cancelCall();
    }

    /**
     * Flips the local audio track's enabled flag in the background, then swaps the mic icon on the
     * UI thread. Going from enabled to disabled shows mute_on; going from disabled to enabled
     * shows mute_off. It does nothing until setupPeerConnection has created the track.
     */
    public void toggleMute()
    {
        new AsyncTask()
        {
            @Override
            protected Object doInBackground(Object[] params)
            {
                if (callManager.localAudioTrack != null)
                {
                    if (callManager.localAudioTrack.enabled())
                    {
                        callManager.localAudioTrack.setEnabled(false);
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                micButton.setImageResource(R.mipmap.revechatsdk_mute_on);
                            }
                        });
                    } else
                    {
                        callManager.localAudioTrack.setEnabled(true);
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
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
     * Reads the current speakerphone state from AudioManager instead of a stored flag, so the icon
     * follows the real audio routing. Going from on to off shows loudspeaker_off; going from off
     * to on shows loudspeaker_on. It fetches AudioManager again into callManager, so it works even
     * when setupPeerConnection skipped its setup.
     */
    public void toggleSpeaker()
    {
        new AsyncTask()
        {
            @Override
            protected Object doInBackground(Object[] params)
            {
                callManager.audioManager = (AudioManager)
                        appContext.getSystemService
                                (Context.AUDIO_SERVICE);
                if (callManager.audioManager.isSpeakerphoneOn())
                {
                    callManager.audioManager.setSpeakerphoneOn(false);
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            speakerButton.setImageResource(R.mipmap.revechatsdk_loudspeaker_off);
                        }
                    });
                } else
                {
                    callManager.audioManager.setSpeakerphoneOn(true);
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            speakerButton.setImageResource(R.mipmap.revechatsdk_loudspeaker_on);
                        }
                    });
                }
                return null;
            }
        }.execute();
    }

    /**
     * Each button has its own listener set in onCreateView, so this interface method has no work
     * to do.
     */
    @Override
    public void onClick(View v)
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.revechatsdk_fragment_video_call,
                container, false);

        // These flags let the call appear over the lock screen, dismiss a non-secure keyguard,
        // turn the screen on and keep it on.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.
                FLAG_SHOW_WHEN_LOCKED);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.
                FLAG_DISMISS_KEYGUARD);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.
                FLAG_KEEP_SCREEN_ON);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.
                FLAG_TURN_SCREEN_ON);

        // ReveChatActivity.instance.context must be an AppCompatActivity. Its action bar subtitle
        // shows the video call label until onDestroy clears it.
        AppCompatActivity appCompatActivity =
                (AppCompatActivity) ReveChatActivity.instance.context;
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        if (null != actionBar)
        {
            actionBar.setSubtitle(R.string.revechatsdk_video_call_capital);
        }
        endCallButton = view.findViewById(R.id.img_end_call);
        TextView callerName = view.findViewById(R.id.text_caller_name);
        speakerButton = view.findViewById(R.id.img_speaker);
        micButton = view.findViewById(R.id.img_mic);
        statusView = view.findViewById(R.id.text_call_status);
        durationView = view.findViewById(R.id.text_call_duration);
        appContext = getActivity();
        activity = getActivity();
        durationView.setVisibility(View.GONE);

        // The remote party is the agent id from the session, the same id cancelCall uses to
        // address BYE and CANCEL.
        callManager.setRemoteId(SessionInfoProvider.INSTANCE.getAgentId());

        speakerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleSpeaker();
            }
        });

        micButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleMute();
            }
        });

        endCallButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                endCall();
            }
        });

        // Registering this fragment gives callManager a reference to it. The renderers below are
        // ready before setupPeerConnection starts any media.
        callManager.setCallFragment(this);
        mainRenderer = view.findViewById(R.id.glview_call);
        pipRenderer = view.findViewById(R.id.pipView_call);
        RelativeLayout wrapperLayout = view.findViewById(R.id.activity_main);
        // The overlay renderer can be dragged around within the root RelativeLayout.
        DraggableTouchListener draggableTouchListener = new DraggableTouchListener(getActivity(), getActivity(), pipRenderer, wrapperLayout);
        pipRenderer.setOnTouchListener(draggableTouchListener);

        // Create video renderers.
        eglBase = EglBase.create();
        // The main renderer scales each frame to fit entirely inside the view, keeping its aspect
        // ratio, and uses the hardware scaler.
        mainRenderer.init(eglBase.getEglBaseContext(), null);
        mainRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        mainRenderer.setEnableHardwareScaler(true /* enabled */);

        pipRenderer.init(eglBase.getEglBaseContext(), null);
        pipRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        // setZOrderMediaOverlay places the overlay surface above the main SurfaceView, so the
        // picture-in-picture stays visible.
        pipRenderer.setZOrderMediaOverlay(true);
        pipRenderer.setEnableHardwareScaler(true);

        // This must come after eglBase and both renderers exist, because the background task uses
        // eglBase and attaches the renderers as sinks.
        setupPeerConnection();

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Mirrors startCallTimer: it stops CallService on API 28 and above, and cancels the
        // per-second timer if one was started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            getActivity().stopService(new Intent(getActivity(), CallService.class));
        }
        if (null != timer)
        {
            timer.cancel();
        }
        // Clears the subtitle set in onCreateView, then rebuilds the options menu now that the
        // call screen is gone.
        AppCompatActivity appCompatActivity =
                (AppCompatActivity) ReveChatActivity.instance.context;
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        if (null != actionBar)
        {
            actionBar.setSubtitle("");
        }
        SdkLogger.logDebug("ImageViewFragment", "onDestroy video");
        ((AppCompatActivity) getActivity()).supportInvalidateOptionsMenu();

        // The renderers are released before eglBase because they were initialised with its
        // context.
        mainRenderer.release();
        pipRenderer.release();
        eglBase.release();
        // The flags were added to this activity's window in onCreateView.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

}

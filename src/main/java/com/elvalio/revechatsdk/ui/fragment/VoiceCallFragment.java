/*
 * Runs the voice-call screen. onCreateView wires the end, speaker and mute buttons, registers the
 * fragment with the shared WebRtcManager, and calls startWebRtcCall. That method builds the peer
 * connection factory, audio track and local stream on a background task and then has the manager
 * create the peer connection. Mute, speaker and end-call work also runs on AsyncTasks, which post
 * icon changes back through the stored activity. startTimer runs a one-second
 * CallDurationTimerTask that writes into statusText and, on Android P and later, starts
 * CallService; endCall and onDestroy stop that service.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.service.CallService;
import com.elvalio.revechatsdk.ui.ChatUtils;
import com.elvalio.revechatsdk.ui.UIManager;
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity;
import com.elvalio.revechatsdk.webrtc.WebRtcManager;

import java.util.Timer;

import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.audio.JavaAudioDeviceModule;

import model.ChatMessage;
import session.SessionInfoProvider;
import app.signaling.ConversationMessage;
import report.CallReporter;
import app.signaling2.SipMessageFactory;
import app.util.SdkLogger;

public class VoiceCallFragment extends Fragment
        implements View.OnClickListener {
    /**
     * The hosting activity, captured in onCreateView. The background tasks, showNotification and
     * setCallStatus use context and activity, so none of them should run before the view is
     * created.
     */
    public Context context;
    public ImageView endCallButton;
    public ImageView speakerButton;
    public ImageView muteButton;
    /**
     * Shows text from setCallStatus and, once startTimer runs, the elapsed time from
     * CallDurationTimerTask.
     */
    public TextView statusText;
    public TextView durationText;
    /**
     * Null until startTimer creates it; onDestroy cancels it if it was started.
     */
    public Timer callTimer;
    public FragmentActivity activity;
    /**
     * Elapsed seconds. startTimer resets it to 0, and CallDurationTimerTask increments it after
     * each display.
     */
    public long callDuration;


    /**
     * Builds the bye and cancel signaling messages that endCall reports.
     */
    public SipMessageFactory repository;
    public WebRtcManager callManager;

    /**
     * Binds the shared singletons, so call state such as the audio track and audio manager lives
     * in WebRtcManager, not in this fragment.
     */
    public VoiceCallFragment() {
        this.callManager = WebRtcManager.INSTANCE;
        this.repository = SipMessageFactory.INSTANCE;
    }

    /**
     * Stops CallService on Android P and later, then ends the call on a background task. A running
     * call gets a bye message and a saved "call ended" chat notice. A call that is not running
     * gets its tone generator released and a cancel message instead. Both paths report the message
     * and return to the chat interface.
     */
    public void endCall() {

        if ((Build.VERSION.SDK_INT) >= Build.VERSION_CODES.P) {
            getActivity().stopService(new Intent(getActivity(), CallService.class));
        }

        new AsyncTask() {
            @Override
            public Object doInBackground(Object[] objects) {
                // Any exception is only logged, and the remaining steps of that branch are
                // skipped. Resources are still released afterwards.
                try {
                    Log.d(ImageViewFragment.TAG, "cancelCall ");

                    Log.d(ImageViewFragment.TAG, "isWebRTCCallRunning: " + callManager.isCallRunning());

                    // isCallRunning picks the message type: bye when true, cancel when false.
                    if (callManager.isCallRunning()) {
                        ConversationMessage message = repository.createByeMessage(SessionInfoProvider.INSTANCE.getSessionId(),
                                callManager.getCallId());
                        CallReporter.INSTANCE.report(message);
                        UIManager.INSTANCE.showChattingInterface();

                        // Only the bye path saves a chat notice; the cancel path saves none.
                        showNotification(getString(R.string.revechatsdk_voice_call_ended));
                    } else {
                        callManager.releaseToneGenerator();

                        ConversationMessage message = repository.createCancelMessage(SessionInfoProvider.INSTANCE.getSessionId(),
                                callManager.getCallId());
                        CallReporter.INSTANCE.report(message);
                        UIManager.INSTANCE.showChattingInterface();
                    }
                } catch (Exception e) {
                    Log.d(ImageViewFragment.TAG, "End Call Error: " + e);
                } finally {
                    callManager.releaseResources();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Flips the local audio track's enabled state and sets the mic icon to match. An enabled track
     * becomes disabled with the mute-on icon; a disabled track becomes enabled with the mute-off
     * icon. Nothing happens until startWebRtcCall has created localAudioTrack.
     */
    public void toggleMute() {
        new AsyncTask() {
            @Override
            public Object doInBackground(Object[] objects) {
                if (callManager.localAudioTrack != null) {

                    if (callManager.localAudioTrack.enabled()) {
                        callManager.localAudioTrack.setEnabled(false);

                        // Icon updates are posted to the UI thread because doInBackground runs off
                        // it.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                muteButton.setImageResource(R.mipmap.revechatsdk_mute_on);
                            }
                        });
                    } else {
                        callManager.localAudioTrack.setEnabled(true);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                muteButton.setImageResource(R.mipmap.revechatsdk_mute_off);
                            }
                        });
                    }

                }

                return null;
            }
        }.execute();
    }

    /**
     * Flips speakerphone through the system AudioManager and sets the loudspeaker icon to match.
     * startWebRtcCall turns the speaker off at setup, so the first tap after that turns it on.
     */
    public void toggleSpeaker() {
        new AsyncTask() {
            @Override
            public Object doInBackground(Object[] objects) {

                // The audio manager is fetched again on every toggle and stored on the shared
                // manager, replacing the previous reference.
                callManager.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (callManager.audioManager.isSpeakerphoneOn()) {
                    callManager.audioManager.setSpeakerphoneOn(false);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            speakerButton.setImageResource(R.mipmap.revechatsdk_loudspeaker_off);
                        }
                    });
                } else {
                    callManager.audioManager.setSpeakerphoneOn(true);

                    activity.runOnUiThread(new Runnable() {
                        @Override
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
     * Saves the text as a local chat message stamped with the current time, using the context
     * captured in onCreateView.
     */
    public void showNotification(String message) {
        ChatMessage chatMessage = new ChatMessage(message, System.currentTimeMillis(), 4);

        ChatUtils.saveMessage(context, chatMessage);
    }

    public void endCallFromButton() {
        endCall();
    }

    /**
     * Empty, because each button gets its own listener in onCreateView and this handler is not
     * attached to any of them.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.revechatsdk_fragment_voice_call, container, false);

        // The manager's remote id is set to the current session id before the call starts.
        callManager.setRemoteId(SessionInfoProvider.INSTANCE.getSessionId());

        endCallButton = (ImageView) rootview.findViewById(R.id.img_end_call);
        speakerButton = (ImageView) rootview.findViewById(R.id.img_speaker);
        muteButton = (ImageView) rootview.findViewById(R.id.img_mic);
        TextView callerNameView = (TextView) rootview.findViewById(R.id.text_caller_name);
        statusText = (TextView) rootview.findViewById(R.id.text_call_status);
        durationText = (TextView) rootview.findViewById(R.id.text_call_duration);

        // The action bar is taken from ReveChatActivity.instance's context. onDestroy clears the
        // subtitle again.
        final ActionBar actionBar = ((AppCompatActivity) ReveChatActivity.instance.context).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(R.string.revechatsdk_voice_call_capital);
        }

        context = (Context) getActivity();
        activity = (FragmentActivity) getActivity();

        // Elapsed time is written into statusText, so the separate duration view stays hidden.
        durationText.setVisibility(View.GONE);

        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSpeaker();
            }
        });

        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMute();
            }
        });

        endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endCall();
            }
        });

        // Registration happens before startWebRtcCall, so the manager already holds this fragment
        // when call setup begins.
        callManager.setCallFragment(this);


        startWebRtcCall();

        return rootview;
    }

    /**
     * Stops CallService on P and later, cancels the timer if it was started, clears the subtitle
     * and refreshes the options menu. It sends no bye or cancel message and does not release call
     * resources; endCall does that.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if ((Build.VERSION.SDK_INT) >= Build.VERSION_CODES.P) {
            getActivity().stopService(new Intent(getActivity(), CallService.class));
        }

        if (callTimer != null) {
            callTimer.cancel();
        }

        final ActionBar actionBar = ((AppCompatActivity) ReveChatActivity.instance.context).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle("");
        }

        SdkLogger.logDebug(ImageViewFragment.TAG, "onDestroy voice");

        ((AppCompatActivity) getActivity()).supportInvalidateOptionsMenu();
    }

    /**
     * Resets the count to 0 and schedules a tick immediately and then every 1000 ms, so statusText
     * shows 00:00 at once and 00:01 a second later. On P and later it also starts CallService with
     * service_flag 1.
     */
    public void startTimer(long remoteId) {
        callDuration = 0;
        callTimer = new Timer();
        callTimer.scheduleAtFixedRate(new CallDurationTimerTask(this), 0, 1000);

        if ((Build.VERSION.SDK_INT) >= Build.VERSION_CODES.P) {
            getActivity().startService(new Intent(getActivity(), CallService.class).putExtra("service_flag", 1));
        }
    }

    /**
     * Returns at once if a call is already running. Otherwise it builds the WebRTC stack in
     * dependency order: initialize PeerConnectionFactory, then build an audio device module with
     * hardware echo cancelling, noise suppression, the two error loggers and the silent samples
     * callback. Next it creates the factory, the audio source, track and local stream, and finally
     * calls createPeerConnection. Each step uses an object produced by an earlier one.
     */
    public void startWebRtcCall() {
        new AsyncTask() {
            @Override
            public Object doInBackground(Object[] objects) {

                if (callManager.isCallRunning()) {
                    return null;
                }
                String fieldTrials = "";

                PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(getContext()).setFieldTrials(fieldTrials).setEnableInternalTracer(true).createInitializationOptions());
                PeerConnectionFactory.Options options2 = new PeerConnectionFactory.Options();
                JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback = new AudioRecordErrorLogger(VoiceCallFragment.this);
                JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback = new AudioTrackErrorLogger(VoiceCallFragment.this);
                JavaAudioDeviceModule.SamplesReadyCallback audioRecordSamplesCallback = new SilentAudioSamplesListenerTwo(VoiceCallFragment.this);
                org.webrtc.audio.AudioDeviceModule audioDeviceModule =
                        JavaAudioDeviceModule.builder(getContext())
                                .setSamplesReadyCallback(audioRecordSamplesCallback)
                                .setUseHardwareAcousticEchoCanceler(true)
                                .setUseHardwareNoiseSuppressor(true)
                                .setAudioRecordErrorCallback(audioRecordErrorCallback)
                                .setAudioTrackErrorCallback(audioTrackErrorCallback)
                                .createAudioDeviceModule();
                Log.i("PeerConnectionManager", "Factory networkIgnoreMask option: " + options2.networkIgnoreMask);
                WebRtcManager.INSTANCE.peerConnectionFactory = PeerConnectionFactory.builder()
                        .setOptions(options2)
                        .setAudioDeviceModule(audioDeviceModule)
                        .createPeerConnectionFactory();
                Log.i("PeerConnectionManager", "Peer connection factory created.");

                // Release the AudioDeviceModule if not referenced by the application.
                audioDeviceModule.release();

                // Puts device audio into communication mode with the speaker off; toggleSpeaker
                // flips from this state.
                callManager.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                callManager.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                callManager.audioManager.setSpeakerphoneOn(false);

                callManager.audioSource = callManager.peerConnectionFactory.createAudioSource(new MediaConstraints());
                callManager.localAudioTrack = callManager.peerConnectionFactory.createAudioTrack("audio", callManager.audioSource);

                // The track starts enabled, so the first mute tap disables it.
                callManager.localAudioTrack.setEnabled(true);


                callManager.localStream = callManager.peerConnectionFactory.createLocalMediaStream("localstream");
                // The local stream holds this single audio track and is stored on the manager
                // before createPeerConnection runs.
                callManager.localStream.addTrack(callManager.localAudioTrack);


                callManager.createPeerConnection();

                return null;
            }
        }.execute();
    }

    /**
     * Posts to the UI thread, so callers may run on background threads. It makes statusText
     * visible in case it was hidden.
     */
    public void setCallStatus(final String status) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(status);
            }
        });
    }

}

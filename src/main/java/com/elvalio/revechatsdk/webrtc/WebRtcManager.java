/*
 * Holds one process-wide call session for voice, video and screen-share calls, built on WebRTC
 * peer connections and a SIP-style signalling message layer. An outgoing call (callOriginator 0)
 * makes an offer in createPeerConnection. An incoming call is recorded by the invite branch of
 * handlePacket and later answered from the stored remote SDP. handlePacket reacts to signalling
 * headers (100 trying, 180 ringing, 486 busy, invite, cancel, 200 ok, bye, candidate) by updating
 * the shared public fields and the current call fragment. sdpObserver edits and sends each locally
 * created SDP, while peerObserver forwards or queues ICE candidates and drives the connected-state
 * UI. releaseResources tears everything down and ends with reset, which puts the fields back to
 * their idle values.
 */
package com.elvalio.revechatsdk.webrtc;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.ToneGenerator;
import android.os.Build;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.signaling2.SipMessageFactory;
import app.signaling.ConversationMessage;
import app.signaling.IceCandidate2;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.ui.ChatUtils;
import com.elvalio.revechatsdk.ui.UIManager;
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity;
import com.elvalio.revechatsdk.ui.fragment.ScreenShareFragment;
import com.elvalio.revechatsdk.ui.fragment.VideoCallFragment;
import com.elvalio.revechatsdk.ui.fragment.VoiceCallFragment;

import report.CallReporter;
import session.SessionInfoProvider;

import java.util.ArrayList;

import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;
import org.webrtc.AudioSource;
import org.webrtc.CandidatePairChangeEvent;
import org.webrtc.VideoSource;

/**
 * The single enum constant makes this the one shared call manager. All state is in public fields,
 * so other classes can read or overwrite any of them directly, not only through the setters.
 */
public enum WebRtcManager {
    INSTANCE;

    /**
     * Nothing in this class assigns the factory, so it must be set before createPeerConnection
     * runs. Otherwise that call throws and the error is only logged.
     */
    public PeerConnectionFactory peerConnectionFactory;
    /**
     * Created once per call by createPeerConnection and disposed and nulled by releaseResources;
     * null means no call is set up.
     */
    public PeerConnection peerConnection;
    /**
     * Added to the peer connection when it is created. releaseResources only detaches tracks from
     * it, and reset leaves it in place.
     */
    public MediaStream localStream = null;
    public MediaStream remoteStream = null;

    public String remoteId = "";
    public String callId = "";
    public String callType = "";
    public String remoteSdp = "";
    public String localSdp = "";
    /**
     * Values written in this class are "Disconnected", "Ringing", "Incoming Call", "Connecting"
     * and "Connected".
     */
    public String callState = "Disconnected";
    public String callDuration = "00:00:00";
    public String remoteName = "";

    public boolean isSpeakerOn = false;
    public boolean isMuted = false;
    /**
     * Set by peerObserver when ICE reports FAILED. While true, remote candidates in handlePacket
     * are dropped, until reset clears it.
     */
    public boolean iceFailed = false;
    /**
     * Lets the CONNECTED handler start the call timer only on the first connection of a call.
     */
    public boolean isConnected = false;
    /**
     * Becomes true when the caller receives a 200 ok with SDP, or when the callee has created its
     * answer. hangup uses it to choose BYE or CANCEL, and the candidate branch accepts remote
     * candidates only while it is true.
     */
    public boolean callActive = false;
    public boolean videoEnabled = false;

    /**
     * -1 when idle and 0 on the side that makes the offer. The invite branch sets 1, and
     * sdpObserver also treats 2 as an answering side.
     */
    public int callOriginator = -1;

    public static String webRtcTag = "WebRTCHandler";

    public AudioManager audioManager;
    public Ringtone ringtone;
    public MediaPlayer mediaPlayer;
    public ToneGenerator toneGenerator;

    public VideoTrack localVideoTrack = null;
    public AudioTrack localAudioTrack = null;

    public AudioSource audioSource;
    /**
     * Expected to be a VideoCallFragment, VoiceCallFragment or ScreenShareFragment. The handlers
     * pick UI calls with instanceof checks and fall back to a cast in their last branch.
     */
    public Fragment callFragment;

    public VideoSource videoSource;
    public SipMessageFactory messageFactory = SipMessageFactory.INSTANCE;
    /**
     * Holds candidate messages built before a call id exists, addressed with the id "none". They
     * are re-stamped and sent when "100 trying" arrives.
     */
    public ArrayList<ConversationMessage> pendingIceMessages = new ArrayList<>();

    WebRtcManager() {
    }

    /**
     * Clears call identity, SDP, state flags, the tone generator reference and the peer connection
     * reference, then stops any playing ringtone or media player. remoteName, isMuted,
     * isSpeakerOn, videoEnabled, localSdp, localStream, the local tracks, callFragment and
     * pendingIceMessages keep their values. peerConnection is only nulled here, so
     * releaseResources disposes it before calling this.
     */
    public void reset() {
        remoteId = "";
        callType = "";
        callId = "";
        remoteSdp = "";
        callDuration = "00:00:00";
        callOriginator = -1;
        toneGenerator = null;
        remoteStream = null;
        peerConnection = null;
        callState = "Disconnected";
        isConnected = false;
        callActive = false;
        iceFailed = false;
        stopRingtones();
        Log.d(webRtcTag, "calling reset>");
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public void setCallOriginator(int callOriginator) {
        this.callOriginator = callOriginator;
    }

    public void setCallState(String callState) {
        this.callState = callState;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public void setSpeakerOn(boolean isSpeakerOn) {
        this.isSpeakerOn = isSpeakerOn;
    }

    public void setPendingIceMessages(ArrayList<ConversationMessage> pendingIceMessages) {
        this.pendingIceMessages = pendingIceMessages;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCallFragment(Fragment callFragment) {
        this.callFragment = callFragment;
    }

    public void setCallActive(boolean callActive) {
        this.callActive = callActive;
    }

    public void setMuted(boolean muted) {
        isMuted = muted;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public void setRemoteSdp(String remoteSdp) {
        this.remoteSdp = remoteSdp;
    }

    /**
     * Writes the same field as setCallActive; isCallRunning and isCallActive both read it back.
     */
    public void setCallRunning(boolean callRunning) {
        this.callActive = callRunning;
    }

    /**
     * Does nothing while a peer connection already exists, so a second call within one call
     * session is a no-op until releaseResources or reset nulls the field.
     */
    public void createPeerConnection() {
        try {
            //Set PeerConnection
            if (peerConnection == null) {
                // Three STUN entries and one TURN entry with credentials are used to gather ICE
                // candidates for both call directions.
                ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();
                iceServers.add(new PeerConnection.IceServer("stun:stun.l.google.com:19302"));
                iceServers.add(new PeerConnection.IceServer("stun:stun1.l.google.com:19302"));
                iceServers.add(new PeerConnection.IceServer("stun:stun2.l.google.com:19302"));
                iceServers.add(new PeerConnection.IceServer("turn:turn.example", "TURN_USERNAME", "TURN_PASSWORD"));

                MediaConstraints sdpMediaConstraints;
                sdpMediaConstraints = new MediaConstraints();

                // peerObserver receives this connection's candidates, streams and ICE state
                // changes. The local stream is attached before any SDP is created so that its
                // tracks appear in the offer or answer.
                peerConnection = peerConnectionFactory.createPeerConnection(iceServers, sdpMediaConstraints, INSTANCE.peerObserver);
                peerConnection.addStream(localStream);

                // Originator 0 creates an offer. Any other value treats the stored remoteSdp as
                // the peer's offer, applies it and then creates an answer. Both results arrive in
                // sdpObserver.onCreateSuccess, which sends them.
                if (getCallOriginator() == 0) {
                    peerConnection.createOffer(WebRtcManager.INSTANCE.sdpObserver, new MediaConstraints());
                } else {
                    Log.d(webRtcTag, "remote sdp:>> " + getRemoteSdp());
                    SessionDescription sdp = new SessionDescription(SessionDescription.Type.OFFER, getRemoteSdp());
                    peerConnection.setRemoteDescription(WebRtcManager.INSTANCE.sdpObserver, sdp);
                    Log.d(webRtcTag, "remote sdp: " + sdp.description);
                    peerConnection.createAnswer(WebRtcManager.INSTANCE.sdpObserver, new MediaConstraints());
                }
            }
        } catch (Exception error) {
            // An exception is only logged. If it happens after the assignment above,
            // peerConnection stays non-null and later calls skip setup.
            Log.d(webRtcTag, "PeerConnection Setup Error" + "2" + ": " + error);
        }
    }

    public String getCallDuration() {
        return callDuration;
    }

    public int getCallOriginator() {
        return callOriginator;
    }

    public String getCallState() {
        return callState;
    }

    public String getCallType() {
        return callType;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public ArrayList<ConversationMessage> getPendingIceMessages() {
        return pendingIceMessages;
    }

    public String getCallId() {
        return callId;
    }

    public Fragment getCallFragment() {
        return callFragment;
    }

    public PeerConnection getPeerConnection() {
        return peerConnection;
    }

    public String getRemoteSdp() {
        return remoteSdp;
    }

    /**
     * Before the call is active, the peer is sent CANCEL; afterwards it gets BYE. Both use the
     * session user id and the current callId, and then local resources are released. If building
     * or sending the message throws, releaseResources is not reached and the error is only logged.
     */
    public void hangup() {
        try {
            Log.d(webRtcTag, "isWebRTCCallRunning: " + isCallRunning());
            if (isCallRunning()) {
                ConversationMessage sipMessage = messageFactory.createByeMessage(SessionInfoProvider.INSTANCE.getUserId(), getCallId());
                CallReporter.INSTANCE.sendMessage(sipMessage);
            } else {
                // Stops any tone still playing on the not-yet-answered call before the cancel goes
                // out.
                releaseToneGenerator();

                ConversationMessage sipMessage = messageFactory.createCancelMessage(SessionInfoProvider.INSTANCE.getUserId(), getCallId());
                CallReporter.INSTANCE.sendMessage(sipMessage);
            }
            releaseResources();
        } catch (Exception e) {
            Log.d(webRtcTag, "hangup call when app removed from recent list: " + e);
        }
    }

    public boolean isSpeakerOn() {
        return isSpeakerOn;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean isCallActive() {
        return callActive;
    }

    public boolean isCallRunning() {
        return callActive;
    }

    /**
     * Matches the stanza header case-insensitively against one branch at a time; headers with no
     * branch are ignored. Most branches have their own try block, so a failure inside one is
     * logged without reaching the outer handler.
     */
    public void handlePacket(ConversationMessage message) {
        try {

            // The first reply to our offer carries the conversation id. It becomes callId, and
            // each queued candidate is re-addressed with it and sent. For example, three
            // candidates gathered before this reply are sent here, in gathering order, with the
            // new id.
            if (message.getStanza().getHeader().equalsIgnoreCase("100 trying")) {
                try {
                    setCallId(message.getStanza().getConversationId());

                    for (int p = 0; p < getPendingIceMessages().size(); p++) {
                        ConversationMessage msg = getPendingIceMessages().get(p);
                        getPendingIceMessages().get(p).getStanza().setConversationId(message.getStanza().getConversationId());
                        msg.getStanza().setConversationId(message.getStanza().getConversationId());
                        CallReporter.INSTANCE.sendMessage(msg);
                    }
                    // Cleared after sending so a later "100 trying" cannot resend the same
                    // candidates. Candidates gathered from now on go out directly, because callId
                    // is no longer empty.
                    WebRtcManager.INSTANCE.getPendingIceMessages().clear();
                } catch (Exception error) {
                    Log.d(webRtcTag, "error to process remote 100 trying received");
                }
                Log.d(webRtcTag, "100 trying received");
            } else if (message.getStanza().getHeader().equalsIgnoreCase("180 ringing")) {

                try {
                    // Only the status text changes. Any fragment other than video or screen share,
                    // including null, reaches the voice cast, and a failure there is only logged.
                    setCallState("Ringing");
                    Log.d(webRtcTag, "180 ringing received");
                    if (callFragment instanceof VideoCallFragment) {
                        ((VideoCallFragment) callFragment).showStatus(ReveChatActivity.instance.context.getString(R.string.revechatsdk_webrtc_ringing_txt));
                    } else if (callFragment instanceof ScreenShareFragment) {
                        ((ScreenShareFragment) callFragment).showCallStatus(ReveChatActivity.instance.context.getString(R.string.revechatsdk_webrtc_ringing_txt));
                    } else {
                        ((VoiceCallFragment) callFragment).setCallStatus(ReveChatActivity.instance.context.getString(R.string.revechatsdk_webrtc_ringing_txt));
                    }
                } catch (Exception error) {
                    Log.d(webRtcTag, "error to process 180 ringing message");
                }
            } else if (message.getStanza().getHeader().equalsIgnoreCase("486 busy")) {
                // The peer refused because it is busy: the chat UI returns, the user is told, and
                // the call is torn down.
                try {
                    Log.d(webRtcTag, "486 busy");
                    UIManager.INSTANCE.showChattingInterface();
                    if (callFragment != null) {
                        if (callFragment instanceof VideoCallFragment) {
                            ((VideoCallFragment) callFragment).showToast(ReveChatActivity.instance.context.getString(R.string.revechatsdk_webrtc_agent_is_busy));
                        } else if (callFragment instanceof VoiceCallFragment) {
                            ((VoiceCallFragment) callFragment).showNotification(ReveChatActivity.instance.context.getString(R.string.revechatsdk_webrtc_agent_is_busy));
                        }
                    }
                    releaseToneGenerator();
                    // The originator is read before releaseResources, because reset inside it sets
                    // callOriginator back to -1.
                    int originator = getCallOriginator();
                    releaseResources();
                    if (originator == 0) {
                        // Only the offering side hears a busy tone, 3000 ms long at volume 80 on
                        // the system stream. It is created after reset, so it keeps playing until
                        // the next releaseToneGenerator.
                        toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 80);
                        toneGenerator.startTone(ToneGenerator.TONE_SUP_BUSY, 3000);

                    }
                } catch (Exception error) {
                    Log.d(webRtcTag, "error to handle remote 486 busy message: " + error);
                }
            } else if (message.getStanza().getHeader().equalsIgnoreCase("invite")) {
                Log.d(webRtcTag, "invite received");
                // Screen-type invites are always rejected, and trigger releaseResources only when
                // no call is active; other
                // invites are rejected while a call is active, leaving the current call's state
                // untouched.
                if (!message.getStanza().getCallType().equalsIgnoreCase("screen")) {
                    if (isCallActive()) {
                        ConversationMessage sipMessage = SipMessageFactory.INSTANCE.createCancelMessage(message.getStanza().getFrom(), message.getStanza().getConversationId());
                        CallReporter.INSTANCE.sendMessage(sipMessage);
                    } else {
                        // Originator 1 and the remoteSdp stored below make a later
                        // createPeerConnection take the answer path.
                        setCallOriginator(1);
                        setCallState("Incoming Call");
                        setCallId(message.getStanza().getConversationId());
                        setRemoteId(message.getStanza().getFrom());
                        setCallType(message.getStanza().getCallType());
                        setRemoteSdp(message.getStanza().getContent().getSdp());

                        // The ringing reply is built from the fields just set, so it has to follow
                        // the setters.
                        ConversationMessage sipMessage = SipMessageFactory.INSTANCE.createRingingMessage(getRemoteId(), getCallId(), getCallType());
                        CallReporter.INSTANCE.sendMessage(sipMessage);

                        UIManager.INSTANCE.showIncomingCallInterface();

                        Log.d(webRtcTag, "ReveChatActivity.IS_VISIBLE" + ReveChatActivity.resumed);

                        if (message.getStanza().getCallType().equalsIgnoreCase("voice")) {
                            // A system notification is posted only when the chat activity is not
                            // in the resumed state; otherwise the incoming-call interface shown
                            // above is the only prompt.
                            if (!ReveChatActivity.resumed) {
                                ChatUtils.sendNotification(ReveChatActivity.instance.context, SessionInfoProvider.INSTANCE.getDisplayName(), ReveChatActivity.instance.context.getString(R.string.revechatsdk_call_receiver_frag_incoming_voice_call), ChatUtils.defaultNotificationId);
                            }
                        } else if (message.getStanza().getCallType().equalsIgnoreCase("video")) {
                            if (!ReveChatActivity.resumed) {
                                ChatUtils.sendNotification(ReveChatActivity.instance.context, SessionInfoProvider.INSTANCE.getDisplayName(), ReveChatActivity.instance.context.getString(R.string.revechatsdk_call_receiver_frag_incoming_video_call), ChatUtils.defaultNotificationId);
                            }
                        }
                    }
                } else {
                    Log.d(webRtcTag,message.getStanza().getConversationId());
                    Log.d(webRtcTag,message.getStanza().getCallType());
                    ConversationMessage sipMessage = SipMessageFactory.INSTANCE.createCancelMessage(message.getStanza().getFrom(), message.getStanza().getConversationId());
                    CallReporter.INSTANCE.sendMessage(sipMessage);
                    if (!isCallActive()) {
                        releaseResources();
                    }
                }
            } else if (message.getStanza().getHeader().equalsIgnoreCase("cancel")) {
                // The peer cancelled or rejected the call: the chat UI returns, a message is
                // shown, and resources are released. Any fragment that is not a VideoCallFragment
                // takes the voice cast; the inner try keeps a failure there from skipping
                // releaseResources.
                try {
                    UIManager.INSTANCE.showChattingInterface();
                    if (callFragment != null) {
                        try {
                            if (callFragment instanceof VideoCallFragment) {
                                ((VideoCallFragment) callFragment).showToast(ReveChatActivity.instance.context.getString(R.string.revechatsdk_webrtc_agent_reject_video_call));
                            } else {
                                ((VoiceCallFragment) callFragment).showNotification(ReveChatActivity.instance.context.getString(R.string.revechatsdk_webrtc_agent_reject_voice_call));
                            }
                        } catch (Exception error) {
                            Log.d(webRtcTag, "Call cancel errorr5: " + error);
                        }
                    }
                    Log.d(webRtcTag, "getCallOriginator: " + ReveChatActivity.instance.context);
                    Log.d(webRtcTag, "this.getCallOriginator(): " + WebRtcManager.INSTANCE.getCallOriginator());

                    WebRtcManager.INSTANCE.releaseResources();
                } catch (Exception error) {
                    Log.d(webRtcTag, "error to handle remote cancel message: " + error);
                }
                Log.d(webRtcTag, "call canceled");
            } else if (message.getStanza().getHeader().equalsIgnoreCase("200 ok")) {
                Log.d(webRtcTag, "200 ok received");
                try {
                    if (message.getStanza().getType().equalsIgnoreCase("sdp")) {
                        // Marked active before the answer is applied, so remote candidates
                        // arriving from now on pass the check in the candidate branch.
                        setCallActive(true);
                        SessionDescription sdp = new SessionDescription(SessionDescription.Type.ANSWER, message.getStanza().getContent().getSdp());
                        Log.d(webRtcTag, "remote sdp: " + message.getStanza().getContent().getSdp());
                        // The stanza SDP is applied as the ANSWER to our local offer. If no peer
                        // connection exists, the exception is caught and logged.
                        peerConnection.setRemoteDescription(WebRtcManager.INSTANCE.sdpObserver, sdp);
                        setRemoteSdp(message.getStanza().getContent().getSdp());

                        if (callFragment instanceof VideoCallFragment) {
                            ((VideoCallFragment) callFragment).showStatus("");
                            ((VideoCallFragment) callFragment).showToast(callFragment.getString(R.string.revechatsdk_video_call_started));
                        } else if (callFragment instanceof ScreenShareFragment) {
                            ((ScreenShareFragment) callFragment).showCallStatus("");
                        } else {
                            ((VoiceCallFragment) callFragment).setCallStatus("");
                            ((VoiceCallFragment) callFragment).showNotification(callFragment.getString(R.string.revechatsdk_voice_call_started));
                        }

                    } else if (message.getStanza().getType().equalsIgnoreCase("bye")) {
                        Log.d(webRtcTag, "received 200 ok message against bye: ");
                        // Reached after our own hangup, which has already released everything.
                        // Every handle is null-checked or nulled again, so this second release
                        // finds little left to do.
                        releaseResources();
                    }
                } catch (Exception error) {
                    Log.d(webRtcTag, "error to process remote 200 ok message: " + error);
                }

            } else if (message.getStanza().getHeader().equalsIgnoreCase("bye")) {
                try {

                    // The peer hung up. Any exception from the fragment calls ends this branch
                    // before releaseResources and the chat interface are reached.
                    if (callFragment instanceof VideoCallFragment) {
                        ((VideoCallFragment) callFragment).showToast(getCallFragment().getActivity().getString(R.string.revechatsdk_video_call_ended));
                    } else if (callFragment instanceof VoiceCallFragment) {
                        ((VoiceCallFragment) callFragment).showNotification(getCallFragment().getActivity().getString(R.string.revechatsdk_voice_call_ended));
                    }

                    releaseResources();
                    Log.e(webRtcTag, "call ended");
                    UIManager.INSTANCE.showChattingInterface();
                } catch (Exception error) {
                    Log.d(webRtcTag, "error to handle remote bye message: " + error);
                }

            } else if (message.getStanza().getHeader().equalsIgnoreCase("candidate")) {
                try {
                    String candidate = message.getStanza().getCandidate().getCandidate();
                    String sdpMid = message.getStanza().getCandidate().getSdpMid();
                    int sdpMLineIndex = message.getStanza().getCandidate().getSdpMLineIndex();
                    Log.d(webRtcTag, "1. addIceCandidate: " + peerConnection.iceConnectionState());
                    Log.d(webRtcTag, "2. addIceCandidate: " + peerConnection.signalingState());

                    if (peerConnection != null && !iceFailed && callActive) {
                        peerConnection.addIceCandidate(new IceCandidate(sdpMid, sdpMLineIndex, candidate));
                    }
                } catch (Exception error) {
                    Log.d(webRtcTag, "error to set remote ice candidate information: " + error);
                }
            }
        } catch (Exception error) {
            Log.d(webRtcTag, "call packet handle error: " + error);
        }
    }

    /**
     * Stops and releases the tone, then nulls the field, so repeated calls do nothing once it is
     * null.
     */
    public void releaseToneGenerator() {
        try {
            if (toneGenerator != null) {
                toneGenerator.stopTone();
                toneGenerator.release();
                toneGenerator = null;
            }
        } catch (Exception error) {
            Log.d(webRtcTag, "error to release dtmftone resource," + error);
        }
    }

    /**
     * Only stops playback; neither player is released or nulled here.
     */
    public void stopRingtones() {
        //release ringtone resources
        if (mediaPlayer != null) {
            if ((mediaPlayer).isPlaying()) {
                (mediaPlayer).stop();
            }
        }

        if (ringtone != null) {
            if ((ringtone).isPlaying()) {
                (ringtone).stop();
            }
        }
    }

    /**
     * Teardown order: audio back to normal mode with the speaker off, ringtones and tone stopped,
     * video source disposed, local stream detached, peer connection disposed, then reset. The
     * local stream and its tracks stay referenced and are not disposed.
     */
    public void releaseResources() {
        try {

            Log.d(webRtcTag, "calling releaseResource");
            // Needs ReveChatActivity.instance. If that is null, the exception skips every later
            // step, including reset, and is only logged.
            audioManager = (AudioManager) ReveChatActivity.instance.context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
            //releasing resources
            //stopping ringtones
            if (mediaPlayer != null) {
                if ((mediaPlayer).isPlaying()) {
                    (mediaPlayer).stop();
                }
            }

            if (ringtone != null) {
                if ((ringtone).isPlaying()) {
                    (ringtone).stop();
                }
            }

            releaseToneGenerator();

            Log.d(webRtcTag, "calling releaseResource2");

            // The video source is nulled after dispose() so repeated release calls do not reach it again.
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }

            if (peerConnection != null && localStream != null) {
                Log.d(webRtcTag, "calling releaseResource3");
                peerConnection.removeStream(localStream);
            }

            if (localStream != null) {
                if (localAudioTrack != null) {
                    localStream.removeTrack(localAudioTrack);
                }
                if (localVideoTrack != null) {
                    localStream.removeTrack(localVideoTrack);
                }
            }

            if (peerConnection != null) {
                peerConnection.dispose();
            }

            // Runs after dispose so the stale connection reference is cleared, which lets the next
            // createPeerConnection build a new one.
            reset();
        } catch (Exception e) {
            Log.d(webRtcTag, "releaseResource: hangup call when app removed from recent list: " + e);
        }
    }

    /**
     * Used both for creating SDP and for setting descriptions. Only onCreateSuccess does any work,
     * so failures to create or set a description are not acted on.
     */
    public SdpObserver sdpObserver = new SdpObserver() {

        @Override
        public void onCreateFailure(String s) {

        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            Log.d("TAG", "in onCreateSuccess sdpObserver");
            String sdp = sessionDescription.description;

            // String.replace is literal, so each block is removed only when its lines, payload
            // numbers and \r\n endings match exactly; otherwise the SDP is left unchanged.
            sdp = sdp.replace("a=rtpmap:96 rtx/90000\r\na=fmtp:96 apt=100\r\n", "");
            sdp = sdp.replace("a=rtpmap:97 rtx/90000\r\na=fmtp:97 apt=96\r\n", "");
            sdp = sdp.replace("a=maxptime:60\r\n", "");

            Log.d(webRtcTag, Build.MANUFACTURER);
            // Only when the device manufacturer matches this one string are the listed video codec
            // blocks stripped. Each block must match its whole rtpmap and rtcp-fb run; the 126 and
            // 97 blocks have no transport-cc line.
            if (Build.MANUFACTURER.equalsIgnoreCase("asus")) {
                sdp = sdp.replace("a=rtpmap:100 VP8/90000\r\n" +
                        "a=rtcp-fb:100 ccm fir\r\n" +
                        "a=rtcp-fb:100 nack\r\n" +
                        "a=rtcp-fb:100 nack pli\r\n" +
                        "a=rtcp-fb:100 goog-remb\r\n" +
                        "a=rtcp-fb:100 transport-cc\r\n", "");
                sdp = sdp.replace("a=rtpmap:96 VP8/90000\r\n" +
                        "a=rtcp-fb:96 ccm fir\r\n" +
                        "a=rtcp-fb:96 nack\r\n" +
                        "a=rtcp-fb:96 nack pli\r\n" +
                        "a=rtcp-fb:96 goog-remb\r\n" +
                        "a=rtcp-fb:96 transport-cc\r\n", "");
                sdp = sdp.replace("a=rtpmap:100 H264/90000\r\n" +
                        "a=rtcp-fb:100 ccm fir\r\n" +
                        "a=rtcp-fb:100 nack\r\n" +
                        "a=rtcp-fb:100 nack pli\r\n" +
                        "a=rtcp-fb:100 goog-remb\r\n" +
                        "a=rtcp-fb:100 transport-cc\r\n", "");
                sdp = sdp.replace("a=rtpmap:121 H264/90000\r\n" +
                        "a=rtcp-fb:121 ccm fir\r\n" +
                        "a=rtcp-fb:121 nack\r\n" +
                        "a=rtcp-fb:121 nack pli\r\n" +
                        "a=rtcp-fb:121 goog-remb\r\n" +
                        "a=rtcp-fb:121 transport-cc\r\n", "");
                sdp = sdp.replace("a=rtpmap:126 H264/90000\r\n" +
                        "a=rtcp-fb:126 ccm fir\r\n" +
                        "a=rtcp-fb:126 nack\r\n" +
                        "a=rtcp-fb:126 nack pli\r\n" +
                        "a=rtcp-fb:126 goog-remb\r\n", "");
                sdp = sdp.replace("a=rtpmap:97 H264/90000\r\n" +
                        "a=rtcp-fb:97 ccm fir\r\n" +
                        "a=rtcp-fb:97 nack\r\n" +
                        "a=rtcp-fb:97 nack pli\r\n" +
                        "a=rtcp-fb:97 goog-remb\r\n", "");
                sdp = sdp.replace("a=rtpmap:102 red/90000\r\n", "");
                sdp = sdp.replace("a=rtpmap:116 red/90000\r\n", "");
                sdp = sdp.replace("a=rtpmap:127 ulpfec/90000\r\n", "");
                sdp = sdp.replace("a=rtpmap:117 ulpfec/90000\r\n", "");
            }


            Log.d(webRtcTag, "local sdp: " + sdp);
            // Stored so the answer message below sends the edited SDP, not the original
            // description.
            localSdp = sdp;
            // The offering side sets the edited offer locally and sends it without a call id; the
            // id comes back in "100 trying". If callType matches none of the three types, the
            // default-constructed message is sent as is.
            if (callOriginator == 0) {
                sessionDescription = new SessionDescription(SessionDescription.Type.OFFER, sdp);
                peerConnection.setLocalDescription(sdpObserver, sessionDescription);
                ConversationMessage msg = new ConversationMessage();
                if (callType.equalsIgnoreCase("video")) {
                    msg = SipMessageFactory.INSTANCE.createOfferMessage(remoteId, sdp, "video");
                } else if (callType.equalsIgnoreCase("voice")) {
                    msg = SipMessageFactory.INSTANCE.createOfferMessage(remoteId, sdp, "voice");
                } else if (callType.equalsIgnoreCase("screen")) {
                    msg = SipMessageFactory.INSTANCE.createOfferMessage(remoteId, sdp, "screen");
                }
                Log.d(webRtcTag, "local invite: " + msg.toString());
                CallReporter.INSTANCE.sendMessage(msg);
            } else {
                // The answering side sets the edited SDP as its local answer and then marks the
                // call active, which opens the candidate branch to remote candidates.
                sessionDescription = new SessionDescription(SessionDescription.Type.ANSWER, sdp);
                peerConnection.setLocalDescription(sdpObserver, sessionDescription);

                setCallActive(true);

                // Only originators 1 and 2 send an answer message, and only voice and video get a
                // built one; any other callType sends the default-constructed message.
                if (callOriginator == 1 || callOriginator == 2) {
                    ConversationMessage sipMessage = new ConversationMessage();
                    if (callType.equalsIgnoreCase("video")) {
                        sipMessage = SipMessageFactory.INSTANCE.createAnswerMessage(remoteId, callId, localSdp, "video");
                    } else if (callType.equalsIgnoreCase("voice")) {
                        sipMessage = SipMessageFactory.INSTANCE.createAnswerMessage(remoteId, callId, localSdp, "voice");
                    }
                    CallReporter.INSTANCE.sendMessage(sipMessage);
                }
            }
        }

        @Override
        public void onSetFailure(String s) {

        }

        @Override
        public void onSetSuccess() {

        }
    };

    /**
     * Receives WebRTC callbacks for the single peer connection. These handlers write shared fields
     * such as callState, isConnected, iceFailed and remoteStream directly.
     */
    public PeerConnection.Observer peerObserver = new PeerConnection.Observer() {

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            // Copies the three candidate fields into the signalling layer's candidate type, which
            // both branches below use.
            IceCandidate2 candidates = new IceCandidate2();
            candidates.setCandidate(iceCandidate.sdp);
            candidates.setSdpMid(iceCandidate.sdpMid);
            candidates.setSdpMLineIndex(iceCandidate.sdpMLineIndex);


            Log.d("TAG", "onIceCandidate called");

            // Candidates found before the call id is known are queued until "100 trying" arrives
            if (callId.equalsIgnoreCase("")) {
                // The "none" id is overwritten in the "100 trying" branch before the message is
                // sent.
                ConversationMessage conversationMessage = SipMessageFactory.INSTANCE.createCandidateMessage(WebRtcManager.INSTANCE.getRemoteId(), "none", candidates);
                WebRtcManager.INSTANCE.getPendingIceMessages().add(conversationMessage);
            } else {
                ConversationMessage sipMessage = SipMessageFactory.INSTANCE.createCandidateMessage(remoteId, callId, candidates);
                CallReporter.INSTANCE.sendMessage(sipMessage);
            }
        }

        @Override
        public void onSelectedCandidatePairChanged(CandidatePairChangeEvent iceCandidates) {
            PeerConnection.Observer.super.onSelectedCandidatePairChanged(iceCandidates);
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            Log.d("TAG", "onDataChannel called");
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {

        }

        @Override
        public void onTrack(RtpTransceiver rtpTransceiver) {

        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            Log.d("TAG", "onIceGatheringChange state: " + iceGatheringState);
            Log.d("TAG", "onIceGatheringChange state: callOriginator" + callOriginator);
            Log.d("TAG", "onIceGatheringChange state: callType" + callType);


            // The string comparison has no effect on any state; gathering progress is only logged.
            iceGatheringState.toString().equalsIgnoreCase("COMPLETE");
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            // Keeps the latest remote stream and moves the state to "Connecting". Video and screen
            // calls hand the stream to their fragment; voice calls have no fragment callback here.
            Log.d("TAG", "onAddStream called");
            remoteStream = null;
            remoteStream = mediaStream;
            callState = "Connecting";
            if (callType.equals("video")) {
                ((VideoCallFragment) callFragment).onRemoteStream(remoteStream);
            }
            if(callType.equals("screen")){
                ((ScreenShareFragment) callFragment).onRemoteStreamAdded(remoteStream);
            }
        }

        @Override
        public void onRenegotiationNeeded() {
            Log.d("TAG", "onRenegotiationNeeded called");
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            // FAILED sets iceFailed. CONNECTED stops any tone and, the first time only, sets
            // "Connected" and starts the fragment timer.
            Log.d("RTCAPP", "onIceConnectionChange:" + iceConnectionState.toString());

            if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {

            } else if (iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {

            } else if (iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
                iceFailed = true;
            }


            if (iceConnectionState.toString().equalsIgnoreCase("CONNECTED")) {
                releaseToneGenerator();
                // For example, CONNECTED followed by DISCONNECTED and then CONNECTED again starts
                // the timer once, because isConnected stays true until reset.
                if (!isConnected) {
                    callState = "Connected";
                    // Fragments that are neither voice nor screen share, including null, reach the
                    // video cast; the start time is the current wall-clock millisecond.
                    if(callFragment instanceof VoiceCallFragment)
                        ((VoiceCallFragment) getCallFragment()).startTimer(System.currentTimeMillis());
                    else if(callFragment instanceof ScreenShareFragment)
                        ((ScreenShareFragment)getCallFragment()).startCallTimer(System.currentTimeMillis());
                    else
                        ((VideoCallFragment) getCallFragment()).startCallTimer(System.currentTimeMillis());
                }
                isConnected = true;
            }
        }

        @Override
        public void onStandardizedIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            PeerConnection.Observer.super.onStandardizedIceConnectionChange(iceConnectionState);
        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {

        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            Log.d("TAG", "onRemoveStream called");
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState peerConnectionState) {

        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            Log.d("RTCAPP", "onSignalingChange:" + signalingState.toString());

        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

        }
    };

}

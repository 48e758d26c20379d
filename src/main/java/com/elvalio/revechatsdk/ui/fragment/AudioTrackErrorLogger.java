/*
 * Receives audio-playback error callbacks from the WebRTC Java audio device module and writes each
 * one to the Android error log under the tag PeerConnectionManager. It keeps no state and has no
 * effect on the call itself.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.util.Log;

import org.webrtc.audio.JavaAudioDeviceModule;

class AudioTrackErrorLogger implements JavaAudioDeviceModule.AudioTrackErrorCallback {
    /**
     * The fragment argument is accepted but not stored, so the logger holds no reference to the
     * fragment.
     */
    public AudioTrackErrorLogger(VoiceCallFragment voiceCallFragment) {
    }

    @Override
    public void onWebRtcAudioTrackError(String audioTrackInitErrorCode) {
        Log.e("PeerConnectionManager", "onWebRtcAudioTrackError: " + audioTrackInitErrorCode);
    }

    @Override
    public void onWebRtcAudioTrackInitError(String audioTrackInitErrorMessage) {
        Log.e("PeerConnectionManager", "onWebRtcAudioTrackInitError: " + audioTrackInitErrorMessage);
    }

    @Override
    public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode audioTrackStartErrorCode, String errorMessage) {
        Log.e("PeerConnectionManager", "onWebRtcAudioTrackStartError: " + audioTrackStartErrorCode + ". " + errorMessage);
    }
}

/*
 * Receives audio-capture error callbacks from the WebRTC Java audio device module and writes each
 * one to the Android error log under the tag PeerConnectionManager. It keeps no state and has no
 * effect on the call itself.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.util.Log;

import org.webrtc.audio.JavaAudioDeviceModule;

class AudioRecordErrorLogger implements JavaAudioDeviceModule.AudioRecordErrorCallback {
    /**
     * The fragment argument is accepted but not stored, so the logger holds no reference to the
     * fragment.
     */
    public AudioRecordErrorLogger(VoiceCallFragment voiceCallFragment) {
    }

    @Override
    public void onWebRtcAudioRecordError(String audioRecordInitErrorCode) {
        Log.e("PeerConnectionManager", "onWebRtcAudioRecordError: " + audioRecordInitErrorCode);
    }

    @Override
    public void onWebRtcAudioRecordInitError(String audioRecordInitErrorMessage) {
        Log.e("PeerConnectionManager", "onWebRtcAudioRecordInitError: " + audioRecordInitErrorMessage);
    }

    @Override
    public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode audioRecordStartErrorCode, String errorMessage) {
        Log.e("PeerConnectionManager", "onWebRtcAudioRecordStartError: " + audioRecordStartErrorCode + ". " + errorMessage);
    }
}

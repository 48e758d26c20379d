/*
 * Receives recording-side failures from the WebRTC Java audio device module, which
 * StartCaptureTask in ScreenShareFragment registers it on, and writes each one to the Android
 * error log under the PeerConnectionManager tag. It keeps no state and changes nothing in the
 * call.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.util.Log;

import org.webrtc.audio.JavaAudioDeviceModule;

class AudioRecordErrorLogger2 implements JavaAudioDeviceModule.AudioRecordErrorCallback {
    public AudioRecordErrorLogger2(ScreenShareFragment fragment) {
    }

    @Override
    public void onWebRtcAudioRecordInitError(String error) {
        Log.e("PeerConnectionManager", "onWebRtcAudioRecordInitError: " + error);
    }

    @Override
    public void onWebRtcAudioRecordError(String error) {
        Log.e("PeerConnectionManager", "onWebRtcAudioRecordError: " + error);
    }

    @Override
    public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String error) {
        Log.e("PeerConnectionManager", "onWebRtcAudioRecordStartError: " + errorCode + ". " + error);
    }
}

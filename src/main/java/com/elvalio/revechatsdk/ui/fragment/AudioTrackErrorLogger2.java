/*
 * Receives playback-side failures from the WebRTC Java audio device module, which StartCaptureTask
 * in ScreenShareFragment registers it on, and writes each one to the Android error log under the
 * PeerConnectionManager tag. It keeps no state and changes nothing in the call.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.util.Log;

import org.webrtc.audio.JavaAudioDeviceModule;

class AudioTrackErrorLogger2 implements JavaAudioDeviceModule.AudioTrackErrorCallback {

    public AudioTrackErrorLogger2(ScreenShareFragment fragment) {
    }

    @Override
    public void onWebRtcAudioTrackInitError(String error) {
        Log.e("PeerConnectionManager", "onWebRtcAudioTrackInitError: " + error);
    }

    @Override
    public void onWebRtcAudioTrackError(String error) {
        Log.e("PeerConnectionManager", "onWebRtcAudioTrackError: " + error);
    }

    @Override
    public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String error) {
        Log.e("PeerConnectionManager", "onWebRtcAudioTrackStartError: " + errorCode + ". " + error);
    }

}

/*
 * Receives audio playback failures reported by WebRTC's Java audio device module and writes each
 * one to the Android error log under the PeerConnectionManager tag. Nothing is retried or passed
 * back to the call, so these failures appear only in logcat.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.util.Log;

import org.webrtc.audio.JavaAudioDeviceModule;

class AudioTrackErrorCallback implements JavaAudioDeviceModule.AudioTrackErrorCallback
{
    /**
     * The fragment passed in is not stored, and the callback keeps no state of its own.
     */
    public AudioTrackErrorCallback(VideoCallFragment videoCallFragment)
    {
    }

    @Override
    public void onWebRtcAudioTrackError(String errorMessage)
    {
        Log.e("PeerConnectionManager", "onWebRtcAudioTrackError: " + errorMessage);
    }

    @Override
    public void onWebRtcAudioTrackInitError(String errorMessage)
    {
        Log.e("PeerConnectionManager", "onWebRtcAudioTrackInitError: " + errorMessage);
    }

    @Override
    public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage)
    {
        // The error code is logged before the message text, so an entry reads as the code, a
        // period, then the message.
        Log.e("PeerConnectionManager", "onWebRtcAudioTrackStartError: " + errorCode + ". " + errorMessage);
    }
}

/*
 * Receives microphone recording failures reported by WebRTC's Java audio device module and writes
 * each one to the Android error log under the PeerConnectionManager tag. Nothing is retried or
 * passed back to the call, so these failures appear only in logcat.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.util.Log;

import org.webrtc.audio.JavaAudioDeviceModule;

class AudioRecordErrorCallback implements JavaAudioDeviceModule.AudioRecordErrorCallback
{
    /**
     * The fragment passed in is not stored, and the callback keeps no state of its own.
     */
    public AudioRecordErrorCallback(VideoCallFragment videoCallFragment)
    {
    }

    @Override
    public void onWebRtcAudioRecordError(String errorMessage)
    {
        Log.e("PeerConnectionManager", "onWebRtcAudioRecordError: " + errorMessage);
    }

    @Override
    public void onWebRtcAudioRecordInitError(String errorMessage)
    {
        Log.e("PeerConnectionManager", "onWebRtcAudioRecordInitError: " + errorMessage);
    }

    @Override
    public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage)
    {
        // The error code is logged before the message text, so an entry reads as the code, a
        // period, then the message.
        Log.e("PeerConnectionManager", "onWebRtcAudioRecordStartError: " + errorCode + ". " + errorMessage);
    }
}

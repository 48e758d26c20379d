/*
 * Registered by StartCaptureTask as the audio device module's samples-ready callback; each
 * recorded audio buffer it receives is left untouched.
 */
package com.elvalio.revechatsdk.ui.fragment;

import org.webrtc.audio.JavaAudioDeviceModule;

class AudioSamplesCallback implements JavaAudioDeviceModule.SamplesReadyCallback {

    public AudioSamplesCallback(ScreenShareFragment fragment) {
    }

    @Override
    public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples audioSamples) {

    }
}

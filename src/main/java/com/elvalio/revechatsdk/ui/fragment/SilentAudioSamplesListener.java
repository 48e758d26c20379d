/*
 * Samples-ready callback for the WebRTC audio device module that discards every captured audio
 * buffer. The VideoCallFragment argument is not kept.
 */
package com.elvalio.revechatsdk.ui.fragment;

import org.webrtc.audio.JavaAudioDeviceModule;

class SilentAudioSamplesListener implements JavaAudioDeviceModule.SamplesReadyCallback {
    public SilentAudioSamplesListener(VideoCallFragment videoCallFragment) {
    }

    @Override
    public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples samples) {
    }
}

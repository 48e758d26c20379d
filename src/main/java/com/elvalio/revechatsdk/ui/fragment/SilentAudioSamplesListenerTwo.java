package com.elvalio.revechatsdk.ui.fragment;

import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Samples-ready callback that discards every captured audio buffer. VoiceCallFragment passes it to
 * its audio device module in startWebRtcCall.
 */
class SilentAudioSamplesListenerTwo implements JavaAudioDeviceModule.SamplesReadyCallback {
    public SilentAudioSamplesListenerTwo(VoiceCallFragment voiceCallFragment) {
    }

    @Override
    public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples samples) {
    }
}

package com.elvalio.revechatsdk.ui.fragment;

import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * The callback body is empty, so every argument passed to it is ignored.
 */
class SilentAudioSamplesListenerTwo implements JavaAudioDeviceModule.j_2 {
    public SilentAudioSamplesListenerTwo(VoiceCallFragment voiceCallFragment) {
    }

    @Override
    public void a(JavaAudioDeviceModule.e_2 samples) {
    }
}

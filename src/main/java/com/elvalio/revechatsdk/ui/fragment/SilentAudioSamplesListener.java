package com.elvalio.revechatsdk.ui.fragment;

import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * The callback body is empty, so every argument passed to it is ignored.
 */
class SilentAudioSamplesListener implements JavaAudioDeviceModule.j_2 {
    public SilentAudioSamplesListener(VideoCallFragment videoCallFragment) {
    }

    @Override
    public void a(JavaAudioDeviceModule.e_2 samples) {
    }
}

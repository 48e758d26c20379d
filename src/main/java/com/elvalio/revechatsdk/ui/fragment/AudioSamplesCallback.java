package com.elvalio.revechatsdk.ui.fragment;

import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Passed to the audio module builder; received samples are ignored.
 */
class AudioSamplesCallback implements JavaAudioDeviceModule.j_2 {

    public AudioSamplesCallback(ScreenShareFragment fragment) {
    }

    @Override
    public void a(JavaAudioDeviceModule.e_2 audioSamples) {

    }
}

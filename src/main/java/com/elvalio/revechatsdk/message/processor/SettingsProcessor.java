/*
 * Turns chat window settings into CallAvailability flags and messages. The offline and busy
 * messages are copied as they are. Null settings change nothing.
 */
package com.elvalio.revechatsdk.message.processor;

import availability.CallAvailability;
import model.SettingsMessage;

public enum SettingsProcessor {
    INSTANCE;

    public void applySettings(SettingsMessage settings) {
        if (settings != null) {
            // Each feature is enabled only when its value is exactly "on"; "ON" gives false
            // because equals is case-sensitive. A null value throws NullPointerException.
            boolean video = settings.getVideoSetting().equals("on");
            boolean audio = settings.getAudioSetting().equals("on");
            boolean screen = settings.getScreenSetting().equals("on");

            CallAvailability.INSTANCE.setVideoCallEnabled(video);
            CallAvailability.INSTANCE.setVoiceCallEnabled(audio);
            CallAvailability.INSTANCE.setScreenShareEnabled(screen);
            CallAvailability.INSTANCE.setOfflineMessage(settings.getOfflineMessage());
            CallAvailability.INSTANCE.setBusyMessage(settings.getBusyMessage());
        }
    }
}

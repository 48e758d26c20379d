package model;

import com.google.gson.annotations.SerializedName;

/**
 * The chat window's settings: calls and screen share "on" or "off", offline and busy texts.
 */
public class SettingsMessage {
    @SerializedName(value = "video")
    public String videoSetting;
    @SerializedName(value = "audio")
    public String audioSetting;
    @SerializedName(value = "screen")
    public String screenSetting;
    @SerializedName(value = "offline_message")
    public String offlineMessage;
    @SerializedName(value = "busy_message")
    public String busyMessage;

    public String getVideoSetting() {
        return videoSetting;
    }

    public String getAudioSetting() {
        return audioSetting;
    }

    public String getScreenSetting() {
        return screenSetting;
    }

    public String getOfflineMessage() {
        return offlineMessage;
    }

    public String getBusyMessage() {
        return busyMessage;
    }
}

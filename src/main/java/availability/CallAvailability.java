package availability;

import app.util.ReveChatMessaging;
import session.ChatListener;
import settings.CallMode;

/**
 * What the chat window allows (calls, screen share) and its texts, from the settings and the login.
 */
public enum CallAvailability {
    INSTANCE;

    public boolean videoCallEnabled;
    public boolean voiceCallEnabled;
    public boolean screenShareEnabled;
    public String offlineMessage;
    public String busyMessage;
    public String welcomeMessage;
    public String status;

    /**
     * Every packet names the host's account.
     */
    public String getAvailability() {
        ChatListener listener = ReveChatMessaging.getChatListener();
        return listener == null ? null : listener.getAccountId();
    }

    public boolean isVideoCallEnabled() {
        return videoCallEnabled;
    }

    public void setVideoCallEnabled(boolean videoCallEnabled) {
        this.videoCallEnabled = videoCallEnabled;
    }

    public boolean isVoiceCallEnabled() {
        return voiceCallEnabled;
    }

    public void setVoiceCallEnabled(boolean voiceCallEnabled) {
        this.voiceCallEnabled = voiceCallEnabled;
    }

    public boolean isScreenShareEnabled() {
        return screenShareEnabled;
    }

    public void setScreenShareEnabled(boolean screenShareEnabled) {
        this.screenShareEnabled = screenShareEnabled;
    }

    public void setOfflineMessage(String offlineMessage) {
        this.offlineMessage = offlineMessage;
    }

    public void setBusyMessage(String busyMessage) {
        this.busyMessage = busyMessage;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    public String getStatus() {
        return status;
    }

    public void updateState(String status) {
        this.status = status;
    }

    /**
     * Null while neither call kind is on.
     */
    public CallMode getCallMode() {
        if (voiceCallEnabled && videoCallEnabled) return CallMode.PRIMARY;
        if (voiceCallEnabled || videoCallEnabled) return CallMode.SECONDARY;
        return null;
    }
}

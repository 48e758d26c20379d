/*
 * Holds two call flags that Gson maps to the JSON keys is-voice-enabled and is-video-enabled; each
 * stays false when its key is absent.
 */
package app.signaling;

import com.google.gson.annotations.SerializedName;

public class CallSettings {
    /**
     * The hyphenated JSON names cannot be Java identifiers, so SerializedName supplies them.
     */
    @SerializedName(value="is-voice-enabled")
    public boolean voiceEnabled;
    @SerializedName(value="is-video-enabled")
    public boolean videoEnabled;

    public CallSettings() {
    }

    public boolean getVideoEnabled() {
        return this.videoEnabled;
    }

    public boolean getVoiceEnabled() {
        return this.voiceEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public void setVoiceEnabled(boolean voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
    }
}

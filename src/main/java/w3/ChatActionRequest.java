package w3;

import com.google.gson.annotations.SerializedName;

import packets.DeviceCapabilities;

/**
 * Asks the server to act on the visitor's chat (kind 20): "initiate" or "terminate".
 */
public class ChatActionRequest extends DeviceCapabilities {
    @SerializedName(value = "session_info")
    public String sessionInfo;
    @SerializedName(value = "action")
    public String action;

    public void setSessionInfo(String sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public void setAction(String action) {
        this.action = action;
    }
}

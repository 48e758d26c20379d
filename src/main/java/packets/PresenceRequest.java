package packets;

import com.google.gson.annotations.SerializedName;

/**
 * A user's presence status (kind 102).
 */
public class PresenceRequest extends DeviceCapabilities {
    @SerializedName(value = "session_info")
    public String sessionInfo;
    @SerializedName(value = "user")
    public String user;
    @SerializedName(value = "status")
    public String status;

    public void setSessionInfo(String sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

package packets;

import com.google.gson.annotations.SerializedName;

/**
 * A notice to a user (kind 118); with a flag it tells the agent whether the visitor is typing.
 */
public class NotifyRequest extends DeviceCapabilities {
    @SerializedName(value = "session_info")
    public String sessionInfo;
    @SerializedName(value = "device_id")
    public String deviceId;
    @SerializedName(value = "user")
    public String user;
    @SerializedName(value = "flag")
    public String flag;

    public void setSessionInfo(String sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}

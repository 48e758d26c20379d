package packets;

import com.google.gson.annotations.SerializedName;

/**
 * The keep-alive ping (kind 100); the server acknowledges it with type 263.
 */
public class OptionsRequest extends DeviceCapabilities {
    @SerializedName(value = "session_info")
    public String sessionInfo;
    @SerializedName(value = "to")
    public String to;
    @SerializedName(value = "device_id")
    public String deviceId;
    @SerializedName(value = "keep_alive")
    public boolean keepAlive;

    public void setSessionInfo(String sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public String getTo() {
        return to;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }
}

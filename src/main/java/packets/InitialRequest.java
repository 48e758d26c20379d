package packets;

import com.google.gson.annotations.SerializedName;

/**
 * The login request (kind 16) sent when the socket opens.
 */
public class InitialRequest extends DeviceCapabilities {
    @SerializedName(value = "device_id")
    public String deviceId;
    @SerializedName(value = "app_id")
    public String appId;
    @SerializedName(value = "platform_id")
    public String platformId;
    @SerializedName(value = "token")
    public String token;
    @SerializedName(value = "os")
    public String os;
    @SerializedName(value = "os_name")
    public String osName;
    @SerializedName(value = "domain")
    public String domain;
    @SerializedName(value = "channel")
    public String channel;
    @SerializedName(value = "protocol_version")
    public String protocolVersion;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }
}

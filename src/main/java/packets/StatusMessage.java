package packets;

import com.google.gson.annotations.SerializedName;

/**
 * A queued message handed to the server (kind 101).
 */
public class StatusMessage extends DeviceCapabilities {
    @SerializedName(value = "device_id")
    public String deviceId;
    @SerializedName(value = "user")
    public String user;
    @SerializedName(value = "app_id")
    public String appId;
    @SerializedName(value = "message_body")
    public String messageBody;
    @SerializedName(value = "session_type")
    public String sessionType;
    @SerializedName(value = "message_id")
    public String messageId;
    @SerializedName(value = "recipient")
    public String recipient;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }
}

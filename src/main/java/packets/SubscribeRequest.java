package packets;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import formdata.FormAnswer;

/**
 * Subscribes the visitor to a chat (kind 19), with the visitor's details and pre-chat answers.
 */
public class SubscribeRequest extends DeviceCapabilities {
    @SerializedName(value = "user")
    public String user;
    @SerializedName(value = "domain")
    public String domain;
    @SerializedName(value = "capabilities")
    public Object capabilities;
    @SerializedName(value = "channel")
    public String channel;
    @SerializedName(value = "expires")
    public int expires;
    @SerializedName(value = "device_id")
    public String deviceId;
    @SerializedName(value = "visitor_session_id")
    public String visitorSessionId;
    @SerializedName(value = "tab_id")
    public String tabId;
    @SerializedName(value = "client_type")
    public int clientType;
    @SerializedName(value = "visitor_name")
    public String visitorName;
    @SerializedName(value = "visitor_email")
    public String visitorEmail;
    @SerializedName(value = "visitor_phone")
    public String visitorPhone;
    @SerializedName(value = "prechat_answers")
    public List<FormAnswer> prechatAnswers;

    public void setUser(String user) {
        this.user = user;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setCapabilities(Object capabilities) {
        this.capabilities = capabilities;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setVisitorSessionId(String visitorSessionId) {
        this.visitorSessionId = visitorSessionId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public void setVisitorEmail(String visitorEmail) {
        this.visitorEmail = visitorEmail;
    }

    public void setVisitorPhone(String visitorPhone) {
        this.visitorPhone = visitorPhone;
    }

    public void setPrechatAnswers(List<FormAnswer> prechatAnswers) {
        this.prechatAnswers = prechatAnswers;
    }
}

package packets;

import com.google.gson.annotations.SerializedName;

import formdata.FormSubmission;

/**
 * A request that registers the visitor (kind 21) or subscribes a logged-in visitor (kind 19).
 */
public class SipRequest extends DeviceCapabilities {
    @SerializedName(value = "request_version")
    public int requestVersion;
    @SerializedName(value = "request_uri")
    public String requestUri;
    @SerializedName(value = "from_user")
    public String fromUser;
    @SerializedName(value = "domain")
    public String domain;
    @SerializedName(value = "allow_notifications")
    public String allowNotifications;
    @SerializedName(value = "session_info")
    public String sessionInfo;
    @SerializedName(value = "form")
    public FormSubmission submission;
    @SerializedName(value = "key")
    public String key;
    @SerializedName(value = "value")
    public String value;

    public void setRequestVersion(int requestVersion) {
        this.requestVersion = requestVersion;
    }

    public void setRequestUri(String requestUri) {
        this.requestUri = requestUri;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setAllowNotifications(String allowNotifications) {
        this.allowNotifications = allowNotifications;
    }

    public void setSessionInfo(String sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public void setSubmitListener(FormSubmission submission) {
        this.submission = submission;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

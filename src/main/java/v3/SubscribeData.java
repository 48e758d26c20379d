package v3;

import com.google.gson.annotations.SerializedName;

/**
 * The visitor's name, email and phone from the pre-chat form, sent when the chat starts.
 */
public class SubscribeData {
    @SerializedName(value = "name")
    public String notificationsEnabled;
    @SerializedName(value = "email")
    public String appName;
    @SerializedName(value = "phone")
    public String clearCache;

    public void setNotificationsEnabled(String notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setClearCache(String clearCache) {
        this.clearCache = clearCache;
    }
}

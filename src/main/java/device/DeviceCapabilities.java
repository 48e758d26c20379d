package device;

import com.google.gson.annotations.SerializedName;

/**
 * The chat's settings (type 768): the offline and online windows, the chat and widget configs as JSON text, and whether the powered-by banner shows (allowed 0).
 */
public class DeviceCapabilities {
    @SerializedName(value = "attr_offline_window")
    public String offlineWindowJson;
    @SerializedName(value = "attr_online_window")
    public String onlineWindowJson;
    @SerializedName(value = "attr_chat_config")
    public String chatConfigJson;
    @SerializedName(value = "attr_widget_config")
    public String widgetConfigJson;
    @SerializedName(value = "allowed")
    public int allowedFlag;

    public String getOfflineWindowJson() {
        return offlineWindowJson;
    }

    public String getOnlineWindowJson() {
        return onlineWindowJson;
    }

    public String getChatConfigJson() {
        return chatConfigJson;
    }

    public String getWidgetConfigJson() {
        return widgetConfigJson;
    }

    public int getAllowedFlag() {
        return allowedFlag;
    }
}

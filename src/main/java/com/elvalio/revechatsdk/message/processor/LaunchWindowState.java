/*
 * Holds the widget launch configuration taken from device capabilities: the offline window, online
 * window, chat config and widget config, plus the allowed and hide flags. load fills these fields
 * from four JSON strings, and the getters read them afterwards. Until a load succeeds, the objects
 * stay null and the flags stay false. All of this state sits on the single enum instance and is
 * shared with every caller.
 */
package com.elvalio.revechatsdk.message.processor;

import org.json.JSONException;
import org.json.JSONObject;

import chatform.ChatInfo;
import device.DeviceCapabilities;
import device.WidgetConfig;
import app.util.JsonHelper;
import app.push.model.PushNotificationConfig;
import chat.config2.ChatWidgetConfig;

public enum LaunchWindowState {
    INSTANCE;

    public PushNotificationConfig offlineWindow;
    public ChatInfo onlineWindow;
    public ChatWidgetConfig chatConfig;
    public WidgetConfig widgetConfig;
    public boolean allowed;
    /**
     * Within this class, hide is written only through setHide.
     */
    public boolean hide;

    /**
     * Each string is first parsed into a JSONObject and then mapped through JsonHelper. A
     * malformed string throws JSONException and stops the load, so fields set earlier keep their
     * new values and later fields keep their old ones. A null argument leaves every field
     * unchanged.
     */
    public void load(DeviceCapabilities deviceCapabilities) throws JSONException {
        if (deviceCapabilities != null) {
            JSONObject offlineWindow = new JSONObject(deviceCapabilities.getOfflineWindowJson());
            this.offlineWindow = JsonHelper.INSTANCE.fromJson(offlineWindow.toString(), PushNotificationConfig.class);
            System.out.println("launchingWindowOffline: "+offlineWindow);
            JSONObject onlineWindow = new JSONObject(deviceCapabilities.getOnlineWindowJson());
            this.onlineWindow = JsonHelper.INSTANCE.fromJson(onlineWindow.toString(), ChatInfo.class);
            System.out.println("launchingWindowOnline: "+onlineWindow);
            JSONObject chatObject = new JSONObject(deviceCapabilities.getChatConfigJson());
            this.chatConfig = JsonHelper.INSTANCE.fromJson(chatObject.toString(), ChatWidgetConfig.class);

            JSONObject widgetObject = new JSONObject(deviceCapabilities.getWidgetConfigJson());
            this.widgetConfig = JsonHelper.INSTANCE.fromJson(widgetObject.toString(), WidgetConfig.class);
            // allowed is true only when the flag is 0; for example, 0 gives true and 1 gives
            // false.
            this.allowed = deviceCapabilities.getAllowedFlag() == 0;
        }
    }

    public ChatWidgetConfig getChatConfig() {
        return chatConfig;
    }

    public PushNotificationConfig getOfflineWindow() {
        return offlineWindow;
    }

    public ChatInfo getOnlineWindow() {
        return onlineWindow;
    }

    public WidgetConfig getWidgetConfig() {
        return widgetConfig;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public boolean isAllowed() {
        return allowed;
    }
}

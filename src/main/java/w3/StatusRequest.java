package w3;

import com.google.gson.annotations.SerializedName;

import model.OfflineMessageData;
import packets.DeviceCapabilities;

/**
 * The offline form the visitor leaves while no agent is online (kind 101).
 */
public class StatusRequest extends DeviceCapabilities {
    @SerializedName(value = "offline_message")
    public OfflineMessageData offlineMessage;

    public void setOfflineMessage(OfflineMessageData offlineMessage) {
        this.offlineMessage = offlineMessage;
    }
}

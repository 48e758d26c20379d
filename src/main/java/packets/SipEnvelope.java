package packets;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps another packet (kind 22).
 */
public class SipEnvelope extends DeviceCapabilities {
    @SerializedName(value = "payload")
    public Object payload;

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}

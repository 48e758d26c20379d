package packets;

import com.google.gson.annotations.SerializedName;

/**
 * Fields every packet the visitor sends carries; kind goes out as the JSON "type".
 */
public class DeviceCapabilities {
    @SerializedName(value = "version")
    public int version;
    @SerializedName(value = "account")
    public String account;
    @SerializedName(value = "username")
    public String username;
    @SerializedName(value = "type")
    public int kind;

    public void setVersion(int version) {
        this.version = version;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }
}

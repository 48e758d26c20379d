/*
 * Holds a session description as two Gson-mapped strings, its type and the SDP text, each null
 * when absent from the JSON.
 */
package app.signaling;

import com.google.gson.annotations.SerializedName;

public class SessionDescription2 {
    @SerializedName(value="type")
    public String type;
    @SerializedName(value="sdp")
    public String sdp;

    public SessionDescription2() {
    }

    public String getSdp() {
        return this.sdp;
    }

    public String getType() {
        return this.type;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    public void setType(String type) {
        this.type = type;
    }
}

/*
 * Holds one ICE candidate as Gson-mapped fields: the candidate line, the media stream tag sdpMid,
 * and the m-line index sdpMLineIndex.
 */
package app.signaling;

import com.google.gson.annotations.SerializedName;

public class IceCandidate2 {
    @SerializedName(value="candidate")
    public String candidate;
    @SerializedName(value="sdpMid")
    public String sdpMid;
    /**
     * A primitive int, so a missing key yields 0, which is also a valid first m-line index;
     * absence cannot be told apart from index 0.
     */
    @SerializedName(value="sdpMLineIndex")
    public int sdpMLineIndex;

    public IceCandidate2() {
    }

    public String getCandidate() {
        return this.candidate;
    }

    public int getSdpMLineIndex() {
        return this.sdpMLineIndex;
    }

    public String getSdpMid() {
        return this.sdpMid;
    }

    public void setCandidate(String candidate) {
        this.candidate = candidate;
    }

    public void setSdpMLineIndex(int sdpMLineIndex) {
        this.sdpMLineIndex = sdpMLineIndex;
    }

    public void setSdpMid(String sdpMid) {
        this.sdpMid = sdpMid;
    }
}

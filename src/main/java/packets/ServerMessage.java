package packets;

import com.google.gson.annotations.SerializedName;

/**
 * A chat message both ways: text (type 18), typing preview (777), file (117) or location (1919).
 * The body is the text, or a JSON object for files and locations.
 */
public class ServerMessage extends DeviceCapabilities {
    @SerializedName(value = "session_info")
    public String sessionInfo;
    @SerializedName(value = "receiver")
    public String receiver;
    @SerializedName(value = "body")
    public Object body;
    @SerializedName(value = "message_type")
    public int messageType;
    @SerializedName(value = "status")
    public int status;
    @SerializedName(value = "data")
    public Object data;
    @SerializedName(value = "pear_id")
    public String pearId;
    @SerializedName(value = "sender_id")
    public String senderId;
    @SerializedName(value = "agent_name")
    public String agentName;
    @SerializedName(value = "timestamp")
    public String timestamp;

    public void setSessionInfo(String sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public Object getMessageBody() {
        return body;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getPearId() {
        return pearId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return kind;
    }
}

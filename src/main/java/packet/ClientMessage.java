package packet;

import com.google.gson.annotations.SerializedName;

/**
 * A plain message between two users of a session (type 4049).
 */
public class ClientMessage {
    @SerializedName(value = "session_id")
    public String sessionId;
    @SerializedName(value = "message")
    public String message;
    @SerializedName(value = "status")
    public String status;
    @SerializedName(value = "sender_id")
    public String senderId;
    @SerializedName(value = "receiver_id")
    public String receiverId;
    @SerializedName(value = "type")
    public int type;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setType(int type) {
        this.type = type;
    }
}

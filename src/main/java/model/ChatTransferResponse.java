package model;

import com.google.gson.annotations.SerializedName;

/**
 * The chat moved to another agent (type 21, key chatTransfer: "yes").
 */
public class ChatTransferResponse {
    @SerializedName(value = "chatTransfer")
    public String transferred;
    @SerializedName(value = "sessionId")
    public String sessionId;
    @SerializedName(value = "agentId")
    public String agentId;

    public String getTransferred() {
        return transferred;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAgentId() {
        return agentId;
    }
}

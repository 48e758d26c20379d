package model;

import com.google.gson.annotations.SerializedName;

/**
 * A chat session event (type 21, key chatSession): end, busy, feedback, decline or accepted.
 */
public class ChatSessionResponse {
    @SerializedName(value = "chatSession")
    public String status;
    @SerializedName(value = "queuePosition")
    public int queuePosition;
    @SerializedName(value = "sessionId")
    public String sessionId;
    @SerializedName(value = "agentId")
    public String agentId;
    @SerializedName(value = "agentName")
    public String agentName;

    public String getStatus() {
        return status;
    }

    public int getQueuePosition() {
        return queuePosition;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getAgentName() {
        return agentName;
    }
}

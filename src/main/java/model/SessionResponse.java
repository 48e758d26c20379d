package model;

import com.google.gson.annotations.SerializedName;

/**
 * A session event (type 21, key session): end, idle or resume.
 */
public class SessionResponse {
    @SerializedName(value = "session")
    public String status;
    @SerializedName(value = "sessionId")
    public String sessionId;
    @SerializedName(value = "agentId")
    public String agentId;

    public String getStatus() {
        return status;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAgentId() {
        return agentId;
    }
}

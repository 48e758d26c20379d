package model;

import com.google.gson.annotations.SerializedName;

/**
 * Whether an agent is available (type 21, key agentStatus: yes or no), the visitor's state with the agents and the queue place.
 */
public class AgentStatusResponse {
    @SerializedName(value = "agentStatus")
    public String agentAvailable;
    @SerializedName(value = "agentState")
    public String agentState;
    @SerializedName(value = "queuePosition")
    public int queuePosition;

    public String getAgentAvailable() {
        return agentAvailable;
    }

    public String getAgentState() {
        return agentState;
    }

    public int getQueuePosition() {
        return queuePosition;
    }
}

package session;

import state.AgentAvailability;
import y3.Confirmation;

/**
 * The chat session the server opened and the agent in it.
 */
public enum SessionInfoProvider {
    INSTANCE;

    public String sessionId;
    public String agentId;
    public String agentName;
    public AgentAvailability agentAvailability;
    public Confirmation confirmation = Confirmation.YES;

    /**
     * Every packet carries the session id as its session info.
     */
    public String getSessionInfo() {
        return sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public AgentAvailability getAgentAvailability() {
        return agentAvailability;
    }

    public void setAgentAvailability(AgentAvailability agentAvailability) {
        this.agentAvailability = agentAvailability;
    }

    public AgentAvailability getAgentState() {
        return agentAvailability;
    }

    /**
     * The other party of the visitor's calls is the agent.
     */
    public String getUserId() {
        return agentId;
    }

    public String getCallerName() {
        return agentName;
    }

    public String getDisplayName() {
        return agentName;
    }

    public Confirmation getConfirmation() {
        return confirmation;
    }
}

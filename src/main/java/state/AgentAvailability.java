package state;

/**
 * Whether an agent can take a chat.
 */
public enum AgentAvailability {
    YES, NO
}

package state;

/**
 * The visitor's session as the agent status message reports it.
 */
public enum SessionState {
    IDLE, INITIATE, CHATTING, QUEUE, FEEDBACK
}

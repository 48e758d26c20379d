package state;

/**
 * Where the visitor's chat stands: IDLE before a chat, INITIATE while it waits for an agent, BUSY in
 * the queue, CHATTING with an agent, FEEDBACK after the agent ended it, END when the session ended.
 */
public enum ChatState {
    IDLE, INITIATE, BUSY, CHATTING, FEEDBACK, END
}

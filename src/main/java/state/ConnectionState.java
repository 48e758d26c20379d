package state;

/**
 * State of the chat socket.
 */
public enum ConnectionState {
    CONNECTED, DISCONNECTED
}

package chat;

/**
 * A choice the visitor can pick before a chat: its key goes to the server, its value is shown.
 */
public interface ChatEntry {
    String getKey();

    String getValue();
}

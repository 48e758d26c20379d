package report;

import app.signaling.ConversationMessage;
import app.util.JsonHelper;
import app.util.SdkLogger;
import connection.ChatConnection;

/**
 * Writes every outgoing packet as one JSON text frame on the chat socket.
 */
public enum CallReporter {
    INSTANCE;

    public void report(Object packet) {
        String json = JsonHelper.INSTANCE.toJson(packet);
        SdkLogger.logDebug("CallReporter", "send: " + json);
        ChatConnection.INSTANCE.send(json);
    }

    public void send(Object packet) {
        report(packet);
    }

    public void sendMessage(ConversationMessage message) {
        report(message);
    }
}

package model;

/**
 * One row of the chat store. message_type: 1 sent text, 2 received text, 3 sent image path, 4 status,
 * 5 sent document path, 6 location JSON, 7 received image JSON, 8 received document JSON, 9 agent
 * typing, 10 agent stopped typing.
 */
public class ChatMessage {
    public String message;
    public long time;
    public int messageType;
    public String pearId;
    public String pearName;

    public ChatMessage(String message, long time, int messageType) {
        this.message = message;
        this.time = time;
        this.messageType = messageType;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getPearId() {
        return pearId;
    }

    public void setPearId(String pearId) {
        this.pearId = pearId;
    }

    public String getPearName() {
        return pearName;
    }

    public void setPearName(String pearName) {
        this.pearName = pearName;
    }
}

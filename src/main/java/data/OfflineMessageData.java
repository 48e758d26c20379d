package data;

/**
 * A message kept for a user who was offline, to hand to the server later.
 */
public class OfflineMessageData {
    public String user;
    public String appId;
    public String messageBody;
    public String sessionType;
    public String messageId;
    public String recipient;

    public String getUser() {
        return user;
    }

    public String getAppId() {
        return appId;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public String getSessionType() {
        return sessionType;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getRecipient() {
        return recipient;
    }
}

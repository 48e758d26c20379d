/*
 * Carries one signaling stanza: routing strings such as header, conversation_id, call_type, type,
 * from, to and account, plus an optional session description and an optional ICE candidate. Gson
 * maps each field to its listed JSON key, and the plain accessors read and write the fields
 * without checks. toString quotes the strings and appends the two nested objects as they are.
 */
package app.signaling;

import com.google.gson.annotations.SerializedName;

public class ConversationStanza {
    @SerializedName(value="header")
    public String header;
    /**
     * conversation_id and call_type use snake-case JSON keys mapped to camel-case fields.
     */
    @SerializedName(value="conversation_id")
    public String conversationId;
    @SerializedName(value="call_type")
    public String callType;
    @SerializedName(value="type")
    public String type;
    @SerializedName(value="from")
    public String from;
    @SerializedName(value="to")
    public String to;
    @SerializedName(value="account")
    public String account;
    /**
     * content and candidate are nested objects, and each stays null when its key is absent, so one
     * stanza may carry a session description, a candidate, both or neither.
     */
    @SerializedName(value="content")
    public SessionDescription2 content;
    @SerializedName(value="candidate")
    public IceCandidate2 candidate;

    public ConversationStanza() {
    }

    public String getAccount() {
        return this.account;
    }

    public String getCallType() {
        return this.callType;
    }

    public IceCandidate2 getCandidate() {
        return this.candidate;
    }

    public SessionDescription2 getContent() {
        return this.content;
    }

    public String getConversationId() {
        return this.conversationId;
    }

    public String getFrom() {
        return this.from;
    }

    public String getHeader() {
        return this.header;
    }

    public String getTo() {
        return this.to;
    }

    public String getType() {
        return this.type;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public void setCandidate(IceCandidate2 candidate) {
        this.candidate = candidate;
    }

    public void setContent(SessionDescription2 content) {
        this.content = content;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Each string is wrapped in single quotes; a null value still prints inside them as null.
        StringBuilder builder = new StringBuilder("ConversationStanza{header=\'");
        builder.append(this.header).append('\'').append(", conversationId=\'");
        builder.append(this.conversationId).append('\'').append(", callType=\'");
        builder.append(this.callType).append('\'').append(", type=\'");
        builder.append(this.type).append('\'').append(", from=\'");
        builder.append(this.from).append('\'').append(", to=\'");
        builder.append(this.to).append('\'').append(", account=\'");
        builder.append(this.account).append('\'').append(", content=");
        // Neither SessionDescription2 nor IceCandidate2 overrides toString, so these two appear as
        // class name and hash code, or as null when unset.
        builder.append(this.content);
        builder.append(", candidate=");
        builder.append(this.candidate);
        builder.append('}');
        return builder.toString();
    }
}

/*
 * Wraps a ConversationStanza with sender and recipient strings and a numeric type, all mapped to
 * JSON by Gson. toString renders all four fields.
 */
package app.signaling;

import com.google.gson.annotations.SerializedName;

public class ConversationMessage {
    @SerializedName(value="from")
    public String from;
    @SerializedName(value="to")
    public String to;
    @SerializedName(value="stanza")
    public ConversationStanza stanza;
    /**
     * Starts at 256, so a new message carries that type until set. Gson runs this initializer
     * through the no-argument constructor, so JSON without a type key also yields 256.
     */
    @SerializedName(value="type")
    public int type = 256;

    public ConversationMessage() {
    }

    public String getFrom() {
        return this.from;
    }

    public ConversationStanza getStanza() {
        return this.stanza;
    }

    public String getTo() {
        return this.to;
    }

    public int getType() {
        return this.type;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setStanza(ConversationStanza stanza) {
        this.stanza = stanza;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // from and to are wrapped in single quotes, so a null prints as 'null', and the stanza is
        // rendered through its own toString.
        StringBuilder builder = new StringBuilder("ConversationMessage{from=\'");
        builder.append(this.from).append('\'').append(", to=\'");
        builder.append(this.to).append('\'').append(", type=");
        builder.append(this.type);
        builder.append(", stanza=");
        builder.append(this.stanza);
        builder.append('}');
        return builder.toString();
    }
}

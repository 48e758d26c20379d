/*
 * Models a chat signaling message as a Gson-mapped bean whose body field is itself a ChatMessage,
 * so a payload nests as deep as the JSON carries. The getters and setters read and write the
 * public fields directly, with no validation.
 */
package app.signaling;

import com.google.gson.annotations.SerializedName;

public class ChatMessage {
    /**
     * type and userType are primitive ints, so missing keys read as 0 rather than null.
     */
    @SerializedName(value="type")
    public int type;
    @SerializedName(value="userType")
    public int userType;
    @SerializedName(value="from")
    public String from;
    @SerializedName(value="to")
    public String to;
    @SerializedName(value="account")
    public String account;
    @SerializedName(value="vsid")
    public String vsid;
    /**
     * Maps the snake-case JSON key tab_id onto the camel-case field.
     */
    @SerializedName(value="tab_id")
    public String tabId;
    @SerializedName(value="ftype")
    public String ftype;
    @SerializedName(value="ttype")
    public String ttype;
    /**
     * Self-referential: Gson builds nested messages recursively, and a missing body stays null, so
     * callers of getBody must handle null.
     */
    @SerializedName(value="body")
    public ChatMessage body;

    public ChatMessage() {
    }

    public String getAccount() {
        return this.account;
    }

    public ChatMessage getBody() {
        return this.body;
    }

    public String getFrom() {
        return this.from;
    }

    public String getTabId() {
        return this.tabId;
    }

    public String getTo() {
        return this.to;
    }

    public int getType() {
        return this.type;
    }

    public int getUserType() {
        return this.userType;
    }

    public String getVsid() {
        return this.vsid;
    }

    public String getFtype() {
        return this.ftype;
    }

    public String getTtype() {
        return this.ttype;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBody(ChatMessage body) {
        this.body = body;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setVsid(String vsid) {
        this.vsid = vsid;
    }

    public void setFtype(String ftype) {
        this.ftype = ftype;
    }

    public void setTtype(String ttype) {
        this.ttype = ttype;
    }
}

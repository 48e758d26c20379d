package session;

import com.elvalio.revechatsdk.ui.ChatApi;
import com.elvalio.revechatsdk.ui.ChatUtils;

import app.util.ReveChatMessaging;
import state.LoginState;
import state.SessionState;
import visitor.VisitorInfo;

/**
 * Handed in by the host app through ReveChatMessaging.setChatListener before ReveChatActivity starts.
 * The host gives the account, the visitor's details and its departments; the SDK keeps the visitor's
 * ids and states here.
 */
public abstract class ChatListener implements VisitorInfo {
    public String tabId;
    public String visitorSessionId;
    public String sessionId;
    public LoginState loginState;
    public SessionState visitorState;

    /**
     * The account whose messages are stored and shown.
     */
    public abstract String getAccountId();

    /**
     * The host's departments as text, or null.
     */
    public abstract String getDepartments();

    /**
     * The pre-chat values start from the visitor's name, email and phone.
     */
    public String areNotificationsEnabled() {
        return getName();
    }

    public String getAppName() {
        return getEmail();
    }

    public String shouldClearCache() {
        return getPhone();
    }

    public void clearAllMessage() {
        ChatUtils.clearAllChats(ChatApi.appContext);
    }

    public boolean isChatOpen() {
        return ReveChatMessaging.isChatOpen();
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getVisitorSessionId() {
        return visitorSessionId;
    }

    public void setVisitorSessionId(String visitorSessionId) {
        this.visitorSessionId = visitorSessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public LoginState getLoginState() {
        return loginState;
    }

    public void setLoginState(LoginState loginState) {
        this.loginState = loginState;
    }

    public SessionState getVisitorState() {
        return visitorState;
    }

    public void setVisitorState(SessionState visitorState) {
        this.visitorState = visitorState;
    }
}

package core;

import com.elvalio.revechatsdk.ui.ChatApi;

import app.util.AppUtils;
import app.util.ReveChatMessaging;
import session.ChatListener;

/**
 * Who this client is to the chat server: the visitor session as user name, the tab as device, the
 * host's account as domain and the host's package as app.
 */
public final class ChatClient {
    public static final String SDK_VERSION = "1";
    public static final ChatClient instance = new ChatClient();

    public static ChatClient getInstance() {
        return instance;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getUsername() {
        ChatListener listener = ReveChatMessaging.getChatListener();
        return listener == null ? null : listener.getVisitorSessionId();
    }

    public String getDeviceId() {
        ChatListener listener = ReveChatMessaging.getChatListener();
        return listener == null ? null : listener.getTabId();
    }

    public String getDomain() {
        ChatListener listener = ReveChatMessaging.getChatListener();
        return listener == null ? null : listener.getAccountId();
    }

    public String getAppId() {
        return ChatApi.appContext == null ? null : AppUtils.getPackageName(ChatApi.appContext);
    }
}

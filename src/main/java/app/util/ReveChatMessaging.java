/*
 * Static hub for the chat session that keeps the session id, the ChatListener, the chat-open flag
 * and, on the singleton, the visitor's user id. Login and session state calls go straight to the
 * ChatListener, so setChatListener has to run before setLoginState, getSessionState or
 * setSessionState. Push payloads, given as a Bundle or as a map keyed "message", "number" and
 * "name", are shown through AppUtils.showNotification and then saved as a ChatMessage via
 * ChatUtils.saveMessage.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

import com.elvalio.revechatsdk.ui.ChatUtils;

import model.ChatMessage;
import availability.CallAvailability;
import session.ChatListener;
import state.LoginState;
import state.SessionState;

public class ReveChatMessaging {

    public static final ReveChatMessaging instance = new ReveChatMessaging();

    /**
     * The id the server gave the visitor at login.
     */
    public String userId;

    public static ReveChatMessaging getInstance() {
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLoginState(LoginState loginState) {
        chatListener.setLoginState(loginState);
    }

    public SessionState getSessionState() {
        return chatListener.getVisitorState();
    }

    public void setSessionState(SessionState sessionState) {
        chatListener.setVisitorState(sessionState);
    }

    public String getAccountId() {
        // Unlike the other listener calls, this one returns null when no listener is set.
        return chatListener == null ? null : chatListener.getAccountId();
    }

    public static String sessionId;
    public static ChatListener chatListener;

    public static String getSessionId() {
        return sessionId;
    }

    public static ChatListener getChatListener() {
        return chatListener;
    }

    public static void logChatState(String message) {
        // Only forwards the text to CallAvailability; nothing is logged here.
        CallAvailability.INSTANCE.updateState(message);
    }

    public static boolean chatOpen;

    public static boolean isChatOpen() {
        return chatOpen;
    }

    public static void handleBundleMessage(Context context, Bundle bundle) {
        // Any exception, including one from a null bundle, is logged and swallowed, so the caller
        // gets no sign of failure.
        try {
            String message = bundle.getString("message");
            String peerId = bundle.getString("number");
            String peerName = bundle.getString("name");

            Log.d("ReveChat", "peerId" + peerId + "peerName:" + peerName + ", message:" + message);

            AppUtils.showNotification(context, message);

            showChatNotification(context, peerName, peerId, message);
        }
        catch (Exception ex){
            SdkLogger.logException("ReveChat", ex);
        }
    }

    public static boolean handleRemoteMessage(Context context, Map<String, String> messageMap) {
        boolean showForegroundNotification = false;
        try {

            Log.d("ReveChat", "Message Body: " + messageMap);
            String peerId = messageMap.get("number");
            String peerName = messageMap.get("name");
            String msgBody = messageMap.get("message");

            Log.d("ReveChat", "peerId" + peerId + "peerName:" + peerName + ", message:" + msgBody);

            // The result is true only when a message body exists and both the notification and the
            // save finish without throwing.
            if (msgBody != null) {
                AppUtils.showNotification(context, msgBody);

                showChatNotification(context, peerName, peerId, msgBody);
                showForegroundNotification = true;
            }
        }
        catch (Exception ex){
            SdkLogger.logException("ReveChat", ex);
        }
        return showForegroundNotification;
    }

    public static void showChatNotification(Context context, String peerName, String peerId, String msgBody) {
        // The timestamp is the time the message is received, not the time it was sent.
        ChatMessage msg = new ChatMessage(msgBody, System.currentTimeMillis(), 2);
        msg.setPearId(peerId);
        msg.setPearName(peerName);
        ChatUtils.saveMessage(context, msg);
    }

    public static void setChatOpen(boolean chatOpen) {
        ReveChatMessaging.chatOpen = chatOpen;
        // Opening the chat also marks the app as in the foreground, and closing it clears that
        // flag.
        AppUtils.appInForeground = chatOpen;
    }

    public static void setSessionId(String sessionId) {
        ReveChatMessaging.sessionId = sessionId;
    }

    public static void setChatListener(ChatListener chatListener) {
        ReveChatMessaging.chatListener = chatListener;
    }
}

/*
 * Static entry points that drive a visitor's chat session over the shared ChatConnection. initChat
 * stores the application context and fills the chat listener's session, tab and visitor-session
 * ids from preferences or fresh values. It then either opens the socket or, when already
 * connected, reports the current chat state to the chat screen and sends the initial request. Most
 * other methods build a request through SipMessageFactory and send it with CallReporter, gated on
 * the state in ChatStateHolder: initiateChat moves the state to INITIATE, which message and file
 * sends need, while closeChat ends the chat or the socket and clears the stored visitor session
 * id.
 */
package com.elvalio.revechatsdk.ui;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity;
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity.MessageWhat;
import com.elvalio.revechatsdk.ui.fragment.PreChatFragment;

import java.security.SecureRandom;
import java.util.UUID;

import chat.config.ChatConstants;
import connection.ChatConnection;
import app.signaling2.SipMessageFactory;
import report.CallReporter;
import session.ChatStateHolder;
import session.SessionInfoProvider;
import model.OfflineMessageData;
import v3.SubscribeData;
import w3.ChatActionRequest;
import w3.FeedbackRequest;
import packets.InitialRequest;
import packets.NotifyRequest;
import packets.ServerMessage;
import w3.StatusRequest;
import packets.SubscribeRequest;
import state.ChatState;
import y3.Confirmation;
import state.ConnectionState;
import state.LoginState;

import app.util.AppUtils;
import app.util.ReveChatMessaging;
import app.util.SdkLogger;

import session.ChatListener;
import g3.ChatPrefs;

public class ChatApi {

    public static final long INTERVAL_MS = 10;
    public static final long TIMEOUT_MS = 10;

    /**
     * Set by initChat; closeChat uses it to clear preferences, so initChat must run first.
     */
    public static Context appContext;

    private static final SecureRandom SESSION_RANDOM = new SecureRandom();

    private static String newVisitorSessionId() {
        // Masking with Long.MAX_VALUE clears the sign bit, so the id is a non-negative decimal
        // string; a raw value of -1 (all bits set) becomes 9223372036854775807.
        return String.valueOf(SESSION_RANDOM.nextLong() & Long.MAX_VALUE);
    }

    public static void disconnectChat() {
        ChatConnection connection = ChatConnection.INSTANCE;
        // Only a CONNECTED socket is closed; any other connection state is just logged.
        if (connection.getState() == ConnectionState.CONNECTED) {
            SdkLogger.logDebug("ChatApi", "closing chat");
            connection.disconnect();
        } else {
            SdkLogger.logDebug("ChatApi", "socket is not connected");
        }
    }

    public static void initChat(Context context) {
        appContext = context;

        ChatListener chatListener = ReveChatMessaging.getChatListener();
        // Without a listener there is nowhere to keep the ids, so nothing is set up or connected.
        if (chatListener == null) {
            return;
        }

        String cachedSessionId = ChatPrefs.getSessionId(context);
        // A cached session id replaces whatever the listener holds, while the tab and visitor ids
        // below are filled only when the listener has none.
        if (cachedSessionId != null) {
            chatListener.setSessionId(cachedSessionId);
        }

        if (chatListener.getTabId() == null) {
            String cachedTabId = ChatPrefs.getTabId(context);

            // The tab id is created once as a random UUID and stored, so later starts reuse it.
            if (cachedTabId == null) {
                cachedTabId = UUID.randomUUID().toString();
                ChatPrefs.setTabId(context, cachedTabId);
            }

            SdkLogger.logInfo("ChatApi", "tabId:" + cachedTabId);
            chatListener.setTabId(cachedTabId);
        }

        if (chatListener.getVisitorSessionId() == null) {
            String cachedVisitorSessionId = ChatPrefs.getVisitorSessionId(context);

            // A stored visitor id survives restarts until closeChat clears it, after which the
            // next fill with an empty listener generates a new one here.
            if (cachedVisitorSessionId == null) {
                cachedVisitorSessionId = newVisitorSessionId();
                ChatPrefs.setVisitorSessionId(context, cachedVisitorSessionId);
            }

            SdkLogger.logInfo("ChatApi", "visitorSessionId:" + cachedVisitorSessionId);
            chatListener.setVisitorSessionId(cachedVisitorSessionId);
        }

        ChatConnection connection = ChatConnection.INSTANCE;
        // Only a DISCONNECTED socket starts a connection, and only with a network; every other
        // connection state takes the branch that talks to the existing session.
        if (connection.getState() == ConnectionState.DISCONNECTED) {
            if (AppUtils.isNetworkConnected(context)) {
                connection.connect(ChatConstants.generateServerUrl(), context);

            } else {
                SdkLogger.logDebug("ChatApi", "No internet");
            }
        } else {
            ChatStateHolder stateHolder = ChatStateHolder.INSTANCE;
            // With no known state or no chat screen handler, the initial request is sent without
            // telling the screen anything.
            if (stateHolder.getState() != null && ReveChatActivity.handler != null) {
                // Tell the chat screen the current state; only the idle state goes on to send the initial request
                switch (stateHolder.getState()) {
                    case IDLE:
                        Message.obtain(ReveChatActivity.handler, MessageWhat.MSG_SHOW_DEPT).sendToTarget();
                        break;
                    case INITIATE:
                        Message.obtain(ReveChatActivity.handler, MessageWhat.MSG_CHAT_INITIATE).sendToTarget();
                        return;
                    case BUSY:
                        Message.obtain(ReveChatActivity.handler, MessageWhat.MSG_QUEUE).sendToTarget();
                        return;
                    case CHATTING:
                        Message.obtain(ReveChatActivity.handler, MessageWhat.MSG_CHATTING).sendToTarget();
                        return;
                }

                // IDLE, and any state the switch does not list such as FEEDBACK or END, reach this
                // request; INITIATE, BUSY and CHATTING return above without sending it.
                InitialRequest initialRequestMessage = SipMessageFactory.INSTANCE.createInitialRequest();

                CallReporter.INSTANCE.send(initialRequestMessage);
            } else {
                InitialRequest initialRequestMessage = SipMessageFactory.INSTANCE.createInitialRequest();

                CallReporter.INSTANCE.send(initialRequestMessage);
            }
        }
    }


    public static void closeChat() {
        SdkLogger.logDebug("ChatApi", "proceedToCloseChat");

        // A live chat is ended with a terminate action and the socket is left open; otherwise the
        // socket itself is closed.
        if (ChatStateHolder.INSTANCE.getState() == ChatState.CHATTING) {
            SdkLogger.logDebug("ChatApi", "ChatState:Chatting");
            ChatActionRequest disconnectMessage = SipMessageFactory.INSTANCE.createChatActionRequest("terminate");

            CallReporter.INSTANCE.send(disconnectMessage);
        } else {
            disconnectChat();
        }
        // The stored visitor id is cleared in both branches, but the id the listener already holds
        // is left as is.
        ChatPrefs.setVisitorSessionId(appContext, null);
    }

    public static void autoInitiateChat() {
        ChatStateHolder stateHolder = ChatStateHolder.INSTANCE;
        // Runs only when no chat is active (IDLE, FEEDBACK or END), the socket is connected and
        // the visitor is logged in; the chat listener must be set, because it is read here
        // directly.
        if ((stateHolder.getState() == ChatState.IDLE || stateHolder.getState() == ChatState.FEEDBACK || stateHolder.getState() == ChatState.END)
                && ChatConnection.INSTANCE.getState() == ConnectionState.CONNECTED
                && ReveChatMessaging.getChatListener().getLoginState() == LoginState.LOGGED_IN) {

            SessionInfoProvider infoProvider = SessionInfoProvider.INSTANCE;

            // It also needs the confirmation from SessionInfoProvider to be YES and the chat
            // screen to be open.
            if (infoProvider.getConfirmation() == Confirmation.YES
                    && infoProvider.getConfirmation() == Confirmation.YES
                    && ReveChatMessaging.isChatOpen()) {
                initiateChat();
            }
        }

    }

    public static void sendFeedback(String message) {
        // Feedback is sent only in the FEEDBACK state; in any other state the call does nothing.
        if (ChatStateHolder.INSTANCE.getState() == ChatState.FEEDBACK) {
            FeedbackRequest feedbackMessage = SipMessageFactory.INSTANCE.createFeedbackRequest("letter", message);
            CallReporter.INSTANCE.send(feedbackMessage);
            System.out.println("feedback message sent");
        }
    }

    public static void sendFileMessage(String name, long size, String fileType, String thumb) {
        SdkLogger.logDebug("ChatApi", "chat state:" + ChatStateHolder.INSTANCE.getState());

        // Like text messages, file messages go out only in CHATTING or INITIATE.
        if (ChatStateHolder.INSTANCE.getState() == ChatState.CHATTING || ChatStateHolder.INSTANCE.getState() == ChatState.INITIATE) {

            SdkLogger.logDebug("ChatApi", "sending file chat message");
            JsonObject jsonData = new JsonObject();

            try {
                jsonData.addProperty("name", name);
                jsonData.addProperty("size", size);
                jsonData.addProperty("image", fileType);
                // The thumbnail is added only when it is non-empty and not the text null in any
                // letter case, so for example "NULL" is left out.
                if (thumb != null && thumb.length() > 0 && !thumb.equalsIgnoreCase("null")) {
                    jsonData.addProperty("thumb", thumb);
                }
            } catch (Exception e) {
                SdkLogger.logException("ChatApi", e);
            }

            Log.e("testuser", jsonData.toString());

            // The JSON object goes through the same createResponse path as text messages.
            ServerMessage message = SipMessageFactory.INSTANCE.createResponse(jsonData, 117);

            CallReporter.INSTANCE.send(message);
        }
    }

    public static void sendChatMessage(String message, int receiverId) {
        SdkLogger.logDebug("ChatApi", "chat state:" + ChatStateHolder.INSTANCE.getState());

        if (ChatStateHolder.INSTANCE.getState() == ChatState.CHATTING
                || ChatStateHolder.INSTANCE.getState() == ChatState.INITIATE) {

            SdkLogger.logDebug("ChatApi", "sending chat message");
            // Unlike sendSneakPeekMessage, this also tells UIManager that the message was
            // delivered, right after sending.
            ServerMessage inviteMessage = SipMessageFactory.INSTANCE.createResponse(message, receiverId);

            CallReporter.INSTANCE.send(inviteMessage);
            UIManager.INSTANCE.showMessageDelivered(inviteMessage);
        }
    }

    public static boolean sendOfflineMessage(OfflineMessageData offlineMessageData) {
        // Not gated on chat state, and the result is true whatever happens to the send.
        StatusRequest statusRequest = SipMessageFactory.INSTANCE.createOfflineMessage(offlineMessageData);

        CallReporter.INSTANCE.send(statusRequest);
        System.out.println("offline message sent!");
        return true;
    }

    public static void sendSneakPeekMessage(String message, int receiver) {
        SdkLogger.logDebug("ChatApi", "proceedToSendMessage");
        SdkLogger.logDebug("ChatApi", "chat state:" + ChatStateHolder.INSTANCE.getState());

        // Same states as sendChatMessage, but nothing is shown in the UI.
        if (ChatStateHolder.INSTANCE.getState() == ChatState.CHATTING
                || ChatStateHolder.INSTANCE.getState() == ChatState.INITIATE) {

            SdkLogger.logDebug("ChatApi", "sending sneak peak message");
            ServerMessage inviteMessage = SipMessageFactory.INSTANCE.createResponse(message, receiver);
            CallReporter.INSTANCE.send(inviteMessage);
        }
    }

    public static void sendTypingStart() {
        // Typing signals need CHATTING; INITIATE is not enough here, unlike message sends.
        if (ChatStateHolder.INSTANCE.getState() == ChatState.CHATTING) {
            NotifyRequest typingRequest = SipMessageFactory.INSTANCE.createTypingRequest("true");
            CallReporter.INSTANCE.send(typingRequest);
        }
    }

    public static void sendTypingStop() {
        // Mirrors sendTypingStart with false as the value.
        if (ChatStateHolder.INSTANCE.getState() == ChatState.CHATTING) {
            NotifyRequest typingRequest = SipMessageFactory.INSTANCE.createTypingRequest("false");
            CallReporter.INSTANCE.send(typingRequest);
        }
    }

    /**
     * The listener must be set. The subscribe request and the registration (the pre-chat form and
     * the chosen department) go before "initiate". The local state becomes INITIATE only after
     * all are sent, which is what lets message sends through.
     */
    public static void initiateChat() {
        SubscribeData subscribeData = new SubscribeData();
        subscribeData.setNotificationsEnabled(AppUtils.areNotificationsEnabled);
        subscribeData.setAppName(AppUtils.cachedAppName);
        subscribeData.setClearCache(AppUtils.clearCache);

        SipMessageFactory sipMessageFactory = SipMessageFactory.INSTANCE;

        SubscribeRequest subscribeRequest = sipMessageFactory.createSubscribeRequest(subscribeData);
        // The visitor session and tab ids come from the listener as initChat fills them.
        subscribeRequest.setVisitorSessionId(ReveChatMessaging.getChatListener().getVisitorSessionId());
        subscribeRequest.setTabId(ReveChatMessaging.getChatListener().getTabId());
        subscribeRequest.setClientType(1);
        subscribeRequest.setVisitorName("");
        subscribeRequest.setVisitorEmail("");
        subscribeRequest.setVisitorPhone("");

        // Answers from the pre-chat form are read from the fragment's static field as they stand
        // at this moment.
        subscribeRequest.setPrechatAnswers(PreChatFragment.submittedAnswers);

        CallReporter callReporter = CallReporter.INSTANCE;

        callReporter.send(subscribeRequest);
        callReporter.send(sipMessageFactory.createRegistrationRequest(SipMessageFactory.DOMAIN));

        ChatActionRequest initiateMessage = sipMessageFactory.createChatActionRequest("initiate");

        callReporter.send(initiateMessage);

        ChatStateHolder.INSTANCE.setState(ChatState.INITIATE);

    }

    public static void ensureVisitorSession(Context context, @NonNull ChatListener chatListener) {
        // Same rule as in initChat: an id the listener holds is kept, otherwise the stored one is
        // reused, and only when neither exists is a new id generated and stored.
        if (chatListener.getVisitorSessionId() == null) {
            String cachedVisitorSessionId = ChatPrefs.getVisitorSessionId(context);

            if (cachedVisitorSessionId == null) {
                cachedVisitorSessionId = newVisitorSessionId();
                ChatPrefs.setVisitorSessionId(context, cachedVisitorSessionId);
            }

            SdkLogger.logInfo("ChatApi", "visitorSessionId:" + cachedVisitorSessionId);
            chatListener.setVisitorSessionId(cachedVisitorSessionId);
        }
    }
}

/*
 * Turns an agent status response into shared session state and picks the screen the UI shows. It
 * first stores the response's availability string in SessionInfoProvider and its state string as
 * the session state held by ReveChatMessaging. It then reads those two stored values back to
 * choose a ChatState for ChatStateHolder and a UIManager call. Strings it does not recognise fall
 * back to agents unavailable (NO) and IDLE.
 */
package com.elvalio.revechatsdk.message.processor;

import com.elvalio.revechatsdk.ui.ChatApi;
import com.elvalio.revechatsdk.ui.UIManager;

import model.AgentStatusResponse;
import session.ChatStateHolder;
import session.SessionInfoProvider;
import state.AgentAvailability;
import state.ChatState;
import state.SessionState;
import app.util.ReveChatMessaging;

public enum AgentStatusProcessor {
    INSTANCE;

    /**
     * These constants are matched exactly and case-sensitively, because a String switch compares
     * with equals; "Yes" would not match YES.
     */
    public static final String YES = "yes";
    public static final String NO = "no";
    public static final String IDLE_STATUS = "idle";
    public static final String INITIATE_STATUS = "initiate";
    public static final String CHATTING_STATUS = "chatting";
    public static final String QUEUE_STATUS = "queue";

    public void handleAgentStatus(AgentStatusResponse response) {
        System.out.println("received agent status response");
        // Any availability other than "yes", including unlisted values, stores NO. A null value
        // throws NullPointerException, since a String switch calls hashCode on it.
        switch (response.getAgentAvailable()) {
            case NO:
                SessionInfoProvider.INSTANCE.setAgentAvailability(AgentAvailability.NO);
                break;
            case YES:
                SessionInfoProvider.INSTANCE.setAgentAvailability(AgentAvailability.YES);
                break;
            default:
                SessionInfoProvider.INSTANCE.setAgentAvailability(AgentAvailability.NO);
                break;
        }
        // An unlisted state string, such as an empty one, maps to SessionState.IDLE, the same as
        // "idle".
        switch (response.getAgentState()) {
            case IDLE_STATUS:
                ReveChatMessaging.getInstance().setSessionState(SessionState.IDLE);
                break;
            case INITIATE_STATUS:
                ReveChatMessaging.getInstance().setSessionState(SessionState.INITIATE);
                break;
            case CHATTING_STATUS:
                ReveChatMessaging.getInstance().setSessionState(SessionState.CHATTING);
                break;
            case QUEUE_STATUS:
                ReveChatMessaging.getInstance().setSessionState(SessionState.QUEUE);
                break;
            default:
                ReveChatMessaging.getInstance().setSessionState(SessionState.IDLE);
                break;
        }
        // Availability is read back from SessionInfoProvider rather than from the response, so
        // this branch follows the value stored just above.
        if (SessionInfoProvider.INSTANCE.getAgentAvailability() == AgentAvailability.YES) {
            System.out.println("processing agent available status");
            System.out.println(ReveChatMessaging.getInstance().getSessionState());
            switch (ReveChatMessaging.getInstance().getSessionState()) {
                case IDLE:
                    ChatStateHolder.INSTANCE.setChatState(ChatState.IDLE);
                    // If a current chat exists, the department interface is shown. Otherwise the
                    // waiting index is reset to -1 before ChatApi.autoInitiateChat() is called.
                    if (ChatStateHolder.INSTANCE.getCurrentChat() != null) {
                        UIManager.INSTANCE.showDepartmentInterface();
                    } else {
                        ChatStateHolder.INSTANCE.setWaitingIndex(-1);
                        ChatApi.autoInitiateChat();
                    }
                    break;
                case INITIATE:
                    ChatStateHolder.INSTANCE.setChatState(ChatState.INITIATE);
                    UIManager.INSTANCE.showChatInitiateInterface();
                    break;
                case CHATTING:
                    ChatStateHolder.INSTANCE.setChatState(ChatState.CHATTING);
                    UIManager.INSTANCE.showChattingInterface();
                    break;
                case QUEUE:
                    // A queue position of -1 sets IDLE and any other value sets BUSY. Either way
                    // the position is stored and passed to the queue screen; for example, 3 gives
                    // BUSY and a queue screen showing 3.
                    int index = response.getQueuePosition();
                    if (index == -1) {
                        ChatStateHolder.INSTANCE.setChatState(ChatState.IDLE);
                    } else {
                        ChatStateHolder.INSTANCE.setChatState(ChatState.BUSY);
                    }
                    ChatStateHolder.INSTANCE.setQueuePosition(index);
                    UIManager.INSTANCE.showQueueInterface(index);
                    break;
                case FEEDBACK:
                    ChatStateHolder.INSTANCE.setChatState(ChatState.FEEDBACK);
                    UIManager.INSTANCE.showFeedbackForm();
                    break;
                default:
                    break;
            }
        } else if (SessionInfoProvider.INSTANCE.getAgentAvailability() == AgentAvailability.NO) {
            System.out.println("processing agent not available status");
            // With agents unavailable, every session state except FEEDBACK resets the chat to IDLE
            // and shows the offline interface. The CHATTING case does the same as the default
            // case.
            switch (ReveChatMessaging.getInstance().getSessionState()) {
                case CHATTING:
                    ChatStateHolder.INSTANCE.setChatState(ChatState.IDLE);
                    UIManager.INSTANCE.showOfflineInterface();
                    break;
                case FEEDBACK:
                    ChatStateHolder.INSTANCE.setChatState(ChatState.FEEDBACK);
                    UIManager.INSTANCE.showFeedbackForm();
                    break;
                default:
                    ChatStateHolder.INSTANCE.setChatState(ChatState.IDLE);
                    UIManager.INSTANCE.showOfflineInterface();
                    break;
            }
        }
    }
}

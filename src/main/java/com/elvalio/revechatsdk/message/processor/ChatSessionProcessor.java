/*
 * Maps the status string of a chat session response to a chat state in ChatStateHolder and a
 * matching UIManager screen. On "accepted" it also stores the session and agent details from the
 * response. Unlisted statuses change nothing.
 */
package com.elvalio.revechatsdk.message.processor;

import model.ChatSessionResponse;
import session.ChatStateHolder;
import session.SessionInfoProvider;
import state.ChatState;
import com.elvalio.revechatsdk.ui.UIManager;

public enum ChatSessionProcessor {
    INSTANCE;

    public void handleChatSession(ChatSessionResponse response) {
        System.out.println("received chat session response message");
        // "end" and "feedback" have the same effect. A null status throws NullPointerException
        // from the String switch.
        switch (response.getStatus()) {
            case "end":
                ChatStateHolder.INSTANCE.setChatState(ChatState.FEEDBACK);
                UIManager.INSTANCE.showFeedbackForm();
                break;
            case "busy":
                // The -1 rule is the same as in agent status handling: -1 sets IDLE and any other
                // position sets BUSY. For example, a position of 2 gives BUSY and a queue screen
                // showing 2.
                int index = response.getQueuePosition();
                if (index == -1) {
                    ChatStateHolder.INSTANCE.setChatState(ChatState.IDLE);
                } else {
                    ChatStateHolder.INSTANCE.setChatState(ChatState.BUSY);
                }
                ChatStateHolder.INSTANCE.setQueuePosition(index);
                UIManager.INSTANCE.showQueueInterface(index);
                break;
            case "feedback":
                ChatStateHolder.INSTANCE.setChatState(ChatState.FEEDBACK);
                UIManager.INSTANCE.showFeedbackForm();
                break;
            case "decline":
                ChatStateHolder.INSTANCE.setChatState(ChatState.IDLE);
                UIManager.INSTANCE.showChatRequestDeclined();
                break;
            case "accepted":
                // The session id, agent id and agent name are stored before the UI call, so they
                // are already set when showChatRequestAccepted runs.
                ChatStateHolder.INSTANCE.setChatState(ChatState.CHATTING);
                SessionInfoProvider.INSTANCE.setSessionId(response.getSessionId());
                SessionInfoProvider.INSTANCE.setAgentId(response.getAgentId());
                SessionInfoProvider.INSTANCE.setAgentName(response.getAgentName());
                UIManager.INSTANCE.showChatRequestAccepted();
                break;
            default:
                break;
        }
    }
}

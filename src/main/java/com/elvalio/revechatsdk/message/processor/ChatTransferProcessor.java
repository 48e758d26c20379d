/*
 * Handles a transfer response. Only when its transferred field equals "yes", it sets the chat
 * state to CHATTING, replaces the stored session and agent ids with the ones in the response, and
 * tells the UI the new agent id.
 */
package com.elvalio.revechatsdk.message.processor;

import model.ChatTransferResponse;
import session.ChatStateHolder;
import session.SessionInfoProvider;
import state.ChatState;
import com.elvalio.revechatsdk.ui.UIManager;

public enum ChatTransferProcessor {
    INSTANCE;

    public final static String YES = "yes";

    public void handleTransfer(ChatTransferResponse response) {
        System.out.println("processing chat transfer message");
        // equals is called on the response value, so a null transferred field throws
        // NullPointerException.
        if (response.getTransferred().equals(YES)) {
            ChatStateHolder.INSTANCE.setChatState(ChatState.CHATTING);
            SessionInfoProvider.INSTANCE.setSessionId(response.getSessionId());
            SessionInfoProvider.INSTANCE.setAgentId(response.getAgentId());
            UIManager.INSTANCE.showChatTransferred(response.getAgentId());
        }
    }
}

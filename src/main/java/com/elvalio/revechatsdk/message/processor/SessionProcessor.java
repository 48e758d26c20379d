/*
 * Applies a session response. "end" and "idle" set the chat state to END or IDLE, store the
 * session and agent ids, and show the offline interface. "resume" sets CHATTING, stores the ids
 * and shows the chatting interface unless a call or screen share screen is open. Other statuses
 * are ignored.
 */
package com.elvalio.revechatsdk.message.processor;

import model.SessionResponse;
import session.ChatStateHolder;
import session.SessionInfoProvider;
import state.ChatState;
import com.elvalio.revechatsdk.ui.UIManager;
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity;
import com.elvalio.revechatsdk.ui.fragment.CallReceiverFragment;
import com.elvalio.revechatsdk.ui.fragment.ScreenShareFragment;
import com.elvalio.revechatsdk.ui.fragment.VideoCallFragment;
import com.elvalio.revechatsdk.ui.fragment.VoiceCallFragment;

public enum SessionProcessor {
    INSTANCE;

    public void handleSessionResponse(SessionResponse response) {
        switch (response.getStatus()) {
            case "end":
            case "idle":
                // The shared case checks the status again to choose IDLE or END; the remaining
                // steps are the same for both.
                if ("idle".equals(response.getStatus()))
                    ChatStateHolder.INSTANCE.setChatState(ChatState.IDLE);
                else if ("end".equals(response.getStatus()))
                    ChatStateHolder.INSTANCE.setChatState(ChatState.END);
                SessionInfoProvider.INSTANCE.setSessionId(response.getSessionId());
                SessionInfoProvider.INSTANCE.setAgentId( response.getAgentId());
                UIManager.INSTANCE.showOfflineInterface();
                break;
            case "resume":
                ChatStateHolder.INSTANCE.setChatState(ChatState.CHATTING);
                SessionInfoProvider.INSTANCE.setSessionId(response.getSessionId());
                SessionInfoProvider.INSTANCE.setAgentId( response.getAgentId());
                // ReveChatActivity.instance must be set here. When a voice call, video call,
                // screen share or incoming call fragment is showing, the chatting interface does
                // not replace it, yet the state is still set to CHATTING.
                if (!(ReveChatActivity.instance.currentFragment() instanceof VoiceCallFragment)
                        && !(ReveChatActivity.instance.currentFragment() instanceof VideoCallFragment)
                        && !(ReveChatActivity.instance.currentFragment() instanceof ScreenShareFragment)
                        && !(ReveChatActivity.instance.currentFragment() instanceof CallReceiverFragment)) {
                    UIManager.INSTANCE.showChattingInterface();
                }
                break;
            default:
                break;
        }
    }
}

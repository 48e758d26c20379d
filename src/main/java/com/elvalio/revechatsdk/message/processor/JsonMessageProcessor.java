/*
 * Turns a JSON message into one of four response types, chosen by which key it contains, and hands
 * it to the matching processor. Keys are checked in the order chatSession, session, agentStatus,
 * chatTransfer, so the first key present wins. An object with none of these keys is ignored.
 */
package com.elvalio.revechatsdk.message.processor;

import com.google.gson.Gson;

import org.json.JSONObject;

import model.AgentStatusResponse;
import model.ChatSessionResponse;
import model.ChatTransferResponse;
import model.SessionResponse;

public enum JsonMessageProcessor {
    INSTANCE;

    public void dispatch(JSONObject jsonObject) {
        // A new Gson is made on each call. The whole object, not just the keyed value, is mapped
        // onto the response class.
        Gson gson = new Gson();

        if (jsonObject.has("chatSession")) {
            ChatSessionResponse chatSessionResponse = gson.fromJson(jsonObject.toString(), ChatSessionResponse.class);
            ChatSessionProcessor.INSTANCE.handleChatSession(chatSessionResponse);
        } else if (jsonObject.has("session")) {
            SessionResponse sessionResponse = gson.fromJson(jsonObject.toString(), SessionResponse.class);
            SessionProcessor.INSTANCE.handleSessionResponse(sessionResponse);
        } else if (jsonObject.has("agentStatus")) {
            AgentStatusResponse agentStatusResponse = gson.fromJson(jsonObject.toString(), AgentStatusResponse.class);
            AgentStatusProcessor.INSTANCE.handleAgentStatus(agentStatusResponse);
        } else if (jsonObject.has("chatTransfer")) {
            ChatTransferResponse chatTransferResponse = gson.fromJson(jsonObject.toString(), ChatTransferResponse.class);
            ChatTransferProcessor.INSTANCE.handleTransfer(chatTransferResponse);
        }
    }
}

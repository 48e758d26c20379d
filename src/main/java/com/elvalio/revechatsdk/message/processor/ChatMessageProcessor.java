/*
 * Passes an agent's chat message, with its raw text, to UIManager for display.
 */
package com.elvalio.revechatsdk.message.processor;

import android.content.Context;
import android.util.Log;

import packets.ServerMessage;
import com.elvalio.revechatsdk.ui.UIManager;

public enum ChatMessageProcessor {
    INSTANCE;

    public void processChatMessage(Context context, ServerMessage serverMessage, String messageText) {
        System.out.println("processing chat message from agent..");

        // Any exception from the display call is logged and swallowed, so it never reaches the
        // dispatcher that called this method.
        try {
            UIManager.INSTANCE.showChatMessage(context, serverMessage, messageText);
        } catch (Exception e) {
            Log.d("ContentValues", "processing chat message from agent: " + e);
        }

    }
}

/*
 * Reads the chat state from ChatStateHolder, the visitor state from the ReveChatMessaging listener
 * and the agent state from SessionInfoProvider, and prints each one between banner lines.
 */
package app.util;

import session.ChatStateHolder;
import session.SessionInfoProvider;

/**
 * Prints the current chat, visitor and agent states to standard output.
 */
public enum StatePrinter {
    INSTANCE;

    public final void printStates(){
        System.out.println("\n************ Current States ****************\n");
        final String ChatState = "Chat State : " + ChatStateHolder.INSTANCE.getChatState();
        System.out.println(ChatState);
        // Throws NullPointerException if no ChatListener has been set.
        final String VisitorState = "Visitor State : " + ReveChatMessaging.getChatListener().getVisitorState();
        System.out.println(VisitorState);
        final String AgentState = "Agent State : " + SessionInfoProvider.INSTANCE.getAgentState();
        System.out.println(AgentState);
        System.out.println("\n********************************************\n");
    }
}

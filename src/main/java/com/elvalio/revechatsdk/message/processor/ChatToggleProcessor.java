/*
 * Shows or hides the agent typing notification, depending on whether the response flag is exactly
 * "true" or "false". Any other value leaves the notification as it is.
 */
package com.elvalio.revechatsdk.message.processor;

import model.ChatToggleResponse;
import com.elvalio.revechatsdk.ui.UIManager;

public enum ChatToggleProcessor {
    INSTANCE;

    public final static String TRUE_VALUE = "true";
    public final static String FALSE_VALUE = "false";


    public void handleFlag(ChatToggleResponse response) {
        // A null flag throws NullPointerException, because the String switch calls hashCode.
        switch (response.getFlag()) {
            case TRUE_VALUE:
                UIManager.INSTANCE.showTypingNotification();
                break;
            case FALSE_VALUE:
                UIManager.INSTANCE.hideTypingNotification();
                break;
        }
    }
}

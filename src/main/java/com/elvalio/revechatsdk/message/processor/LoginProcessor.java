/*
 * Handles a login response. On status 200 it stores the user id, marks the user as logged in,
 * stores the welcome message and sets a 10-second heartbeat. It then sends a subscribe request
 * built from the user id and the chat listener's name and email. Status 401 is only logged, and
 * other codes are ignored.
 */
package com.elvalio.revechatsdk.message.processor;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import availability.CallAvailability;
import report.CallReporter;
import connection.ChatConnection;
import login.LoginRequest;
import model.LoginResponse;
import packets.SipRequest;
import app.signaling2.SipMessageFactory;
import state.LoginState;
import app.util.ReveChatMessaging;

public enum LoginProcessor {
    INSTANCE;

    public void handleLoginResponse(LoginResponse response) {
        if (response.getStatusCode() == 200){
            ReveChatMessaging.getInstance().setUserId(response.getUserId());
            ReveChatMessaging.getInstance().setLoginState(LoginState.LOGGED_IN);
            CallAvailability.INSTANCE.setWelcomeMessage(response.getWelcomeMessage());
            ChatConnection.INSTANCE.setHeartbeat(10L, TimeUnit.SECONDS);
            // The request reads the user id back from ReveChatMessaging, so setUserId must run
            // before the request is built.
            LoginRequest request = new LoginRequest();
            request.setUserId(ReveChatMessaging.getInstance().getUserId());
            // getChatListener() must return a listener here, or building the request throws
            // NullPointerException.
            request.setUserName(ReveChatMessaging.getInstance().getChatListener().getName());
            request.setUserEmail(ReveChatMessaging.getInstance().getChatListener().getEmail());
            SipRequest sipRequest = SipMessageFactory.INSTANCE.createSubscribeRequest(request);
            CallReporter.INSTANCE.send(sipRequest);

            Log.e("processLoginResponse: ", "" + response.getMessage());
        }else if (response.getStatusCode() == 401){
            Log.e("processLoginResponse: ", "" + response.getMessage());
        }
    }
}

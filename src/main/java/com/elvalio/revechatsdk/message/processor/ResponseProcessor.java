/*
 * Entry point for raw server messages. processMessage parses the text inside an AsyncTask, accepts
 * either a single object or an array of objects, and passes each object to processObject.
 * processObject reads the numeric "type" field and routes the message to the matching processor
 * enum; those processors update the shared state holders and UIManager. Exceptions in the
 * background task are logged, not rethrown.
 */
package com.elvalio.revechatsdk.message.processor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import connection.ChatConnection;
import department.DepartmentEntry;
import device.DeviceCapabilities;
import model.BanMessage;
import model.ChatToggleResponse;
import model.DepartmentListResponse;
import model.DepartmentStatusResponse;
import model.LocationResponse;
import model.LoginResponse;
import packets.ServerMessage;
import model.SettingsMessage;
import session.ChatStateHolder;
import app.signaling.ConversationMessage;
import state.ChatState;
import app.util.JsonHelper;
import app.util.ReveChatMessaging;
import app.util.SdkLogger;
import app.util.StatePrinter;
import com.elvalio.revechatsdk.ui.UIManager;
import com.elvalio.revechatsdk.webrtc.WebRtcManager;

public enum ResponseProcessor {
    INSTANCE;

    /**
     * Referring to WebRtcManager.INSTANCE here makes that enum initialise when this one does.
     */
    ResponseProcessor() {
        WebRtcManager webRtcManager = WebRtcManager.INSTANCE;
    }

    /**
     * Returns as soon as the task is scheduled. Parse errors show up only in the log and never
     * reach the caller.
     */
    public void processMessage(final Context context, String message) throws JSONException {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                Object json = null;
                try {
                    // nextValue reads the first JSON value only to decide between an object and an
                    // array; the full text is then parsed again into that type. Text that is
                    // neither, such as a bare number, is ignored.
                    json = new JSONTokener(message).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonObject = new JSONObject(message);
                        processObject(ResponseProcessor.this, context, jsonObject);
                    } else if (json instanceof JSONArray) {
                        JSONArray jsonArray = new JSONArray(message);
                        // Elements are handled in order. Because the catch sits outside the loop,
                        // an element that is not an object, or that fails in processObject, stops
                        // all the elements after it.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject responseObject = jsonArray.getJSONObject(i);
                            processObject(ResponseProcessor.this, context, jsonArray.getJSONObject(i));
                            System.out.println("responseObject: " + responseObject);
                        }
                    }
                } catch (Exception e) {
                    Log.d("ResponseProcessor", "Error to process message socket connection: " + e.toString());
                }

                return null;
            }
        }.execute();
    }

    // Dispatches one server message by its numeric "type" field
    public static void processObject(ResponseProcessor responseProcessor, Context context, JSONObject jsonObject) throws JsonSyntaxException, JSONException {
        String message = jsonObject.toString();
        // Every type except 263, the ping ack, is logged at error level. A missing or non-numeric
        // "type" makes getInt throw JSONException.
        if (jsonObject.getInt("type") != 263)
            Log.e("response", jsonObject.getInt("type") + "  " + jsonObject.toString());
        // A type that is not listed does nothing in this switch, but the state print after it
        // still runs.
        switch (jsonObject.getInt("type")) {
            case 16: // login response
                LoginResponse loginResponse = JsonHelper.INSTANCE.fromJson(message, LoginResponse.class);
                LoginProcessor.INSTANCE.handleLoginResponse(loginResponse);
                break;
            case 18: // chat message
                ServerMessage serverMessage = JsonHelper.INSTANCE.fromJson(message, ServerMessage.class);
                // passThrough returns its argument, so the data becomes the string form of what
                // was parsed. A null data field throws NullPointerException.
                serverMessage.setData(responseProcessor.passThrough(serverMessage.getData().toString()));
                ChatMessageProcessor.INSTANCE.processChatMessage(context, serverMessage, message);
                break;
            // Types 117 and 1919 share one path: they are parsed as a ServerMessage without
            // converting the data and shown like a chat message.
            case 117:
            case 1919:
                ServerMessage chtFlag = JsonHelper.INSTANCE.fromJson(message, ServerMessage.class);
                ChatMessageProcessor.INSTANCE.processChatMessage(context, chtFlag, message);
                break;
            case 118: // typing flag
                ChatToggleResponse chatToggleResponse = JsonHelper.INSTANCE.fromJson(message, ChatToggleResponse.class);
                ChatToggleProcessor.INSTANCE.handleFlag(chatToggleResponse);
                break;
            case 768: // widget settings; clears the department list first
                try {
                    // An empty department array clears both the stored list and the index map
                    // before the new settings are loaded.
                    DepartmentListResponse deptListResponse = new DepartmentListResponse();
                    DepartmentEntry[] array = new DepartmentEntry[0];
                    deptListResponse.setDepartments(array);
                    DepartmentProcessor.INSTANCE.processDepartmentList(deptListResponse);

                    JSONObject atrMessage = new JSONObject(message);
                    DeviceCapabilities deviceCapabilities = JsonHelper.INSTANCE.fromJson(atrMessage.toString(), DeviceCapabilities.class);
                    // Any exception in this block, for example a missing attr_chat_window, is
                    // logged through SdkLogger and skips the remaining steps. In that case the
                    // departments may already be cleared while the settings stay unchanged.
                    LaunchWindowState.INSTANCE.load(deviceCapabilities);
                    // attr_chat_window holds a JSON string, which is parsed again before being
                    // mapped onto SettingsMessage.
                    String settingsMessage = atrMessage.getString("attr_chat_window");
                    SettingsMessage settings = JsonHelper.INSTANCE.fromJson(new JSONObject(settingsMessage).toString(), SettingsMessage.class);
                    SettingsProcessor.INSTANCE.applySettings(settings);
                } catch (Exception e) {
                    SdkLogger.logError("ResponseProcessor", e.getMessage());
                }
                break;
            case 3049: // department status
                try {
                    Log.d("ResponseProcessor", "dept. status message: " + message);
                    // The message is parsed and mapped again. On failure the error is logged and
                    // the status update is dropped.
                    JSONObject departmentStatusMessage = new JSONObject(message);
                    DepartmentStatusResponse departmentStatusResponse = JsonHelper.INSTANCE.fromJson(departmentStatusMessage.toString(), DepartmentStatusResponse.class);
                    DepartmentProcessor.INSTANCE.processDepartmentStatus(departmentStatusResponse);
                } catch (Exception e) {
                    Log.d("ResponseProcessor", "DEPT_LIST: " + e);
                }
                break;
            case 3048: // department list
                try {
                    Log.d("ResponseProcessor", "dept. list message: " + message);
                    // Failures are logged and the list is dropped, so the stored departments stay
                    // as they were.
                    JSONObject departmentListMessage = new JSONObject(message);
                    DepartmentListResponse departmentListResponse = JsonHelper.INSTANCE.fromJson(departmentListMessage.toString(), DepartmentListResponse.class);
                    DepartmentProcessor.INSTANCE.processDepartmentList(departmentListResponse);
                } catch (Exception e) {
                    Log.d("ResponseProcessor", "DEPT_LIST: " + e);
                }
                break;
            case 512: // location
                LocationResponse locationResponse = JsonHelper.INSTANCE.fromJson(message, LocationResponse.class);
                LocationProcessor.INSTANCE.handleLocation(locationResponse);
                break;
            case 401:
                Log.d("ResponseProcessor", "Banned: " + message);
                ChatStateHolder.INSTANCE.setChatState(ChatState.IDLE);
                UIManager.INSTANCE.showUnauthorizedMessage();
                break;
            case 9999: // ban, applied only when it targets this user
                Log.d("ResponseProcessor", "Banned: " + message);
                BanMessage banMessage = JsonHelper.INSTANCE.fromJson(message, BanMessage.class);
                // The ban applies only when its user id matches the current user, ignoring case;
                // bans for other users are ignored. A null user id in the message throws
                // NullPointerException.
                if (banMessage.getUserId().equalsIgnoreCase(ReveChatMessaging.getInstance().getUserId())) {
                    ChatStateHolder.INSTANCE.setChatState(ChatState.IDLE);
                    UIManager.INSTANCE.showBanMessage();
                }
                break;
            case 263: // ping ack
                SdkLogger.logDebug("ResponseProcessor", "Ping Ack:" + message);
                // Stores the arrival time of the ack in epoch milliseconds on ChatConnection.
                ChatConnection.INSTANCE.setLastPingTime(System.currentTimeMillis());
                break;
            case 256: // conversation (WebRTC signaling)
                try {
                    Log.d("ResponseProcessor", "CONVERSATION: " + message);
                    ConversationMessage conversationMessage = JsonHelper.INSTANCE.fromJson(message, ConversationMessage.class);
                    WebRtcManager.INSTANCE.handlePacket(conversationMessage);
                } catch (Exception e) {
                    Log.d("ResponseProcessor", "Error to parse conversation message: " + message);
                    Log.d("ResponseProcessor", "Error to parse conversation message: " + e.toString());
                }
                break;
            case 21: // JSON session/status message
                // The original object is passed on as it is, and JsonMessageProcessor picks a
                // handler by which key the object contains.
                JsonMessageProcessor.INSTANCE.dispatch(jsonObject);
                break;
        }
        // Runs after every type, including unlisted ones, but not after an exception thrown above.
        StatePrinter.INSTANCE.printStates();
    }

    public String passThrough(String message) {
        return message;
    }
}

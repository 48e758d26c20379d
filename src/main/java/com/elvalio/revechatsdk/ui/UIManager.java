/*
 * Routes chat events from the connection layer to the chat screen by posting Android Message
 * objects, each tagged with a MessageWhat code, to the static ReveChatActivity.handler. When that
 * handler is null, the event is logged and dropped, except in showFeedbackForm, which disconnects
 * the chat instead. showChatMessage does more: it turns a ServerMessage into a ChatMessage and
 * branches on its type. Locations start a map image task, images schedule a thumbnail download,
 * and documents and text are saved, then raise a notification when the activity is not resumed;
 * text is otherwise posted to the handler. The enum holds no fields; the shared state it relies on
 * is ReveChatActivity.handler, ReveChatActivity.resumed and ChatFragment.autoScrollToBottom.
 */
package com.elvalio.revechatsdk.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.util.ReveChatMessaging;
import app.util.SdkLogger;
import app.util.FileUtils;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity;
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity.MessageWhat;
import com.elvalio.revechatsdk.ui.fragment.ChatFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import model.ChatMessage;
import session.SessionInfoProvider;
import packets.ServerMessage;
import tasks.FileDownloadRunnable;

/**
 * Handles UI related changes and problems.
 */
public enum UIManager {
	/**
	 * The only constant, so every caller reaches the same instance.
	 */
	INSTANCE;


	/**
	 * Handles an agent message; tempId is passed straight to ChatUtils.parseAgentMessage, and the
	 * location and image payloads are parsed inside their own try blocks.
	 */
	public void showChatMessage(Context context, ServerMessage message, String tempId) throws JSONException {
		SdkLogger.logInfo("UIManager",
				SessionInfoProvider.INSTANCE.getSessionInfo() + " : " + message.getBody() + " <UI>");
		ChatMessage chatMessage = ChatUtils.parseAgentMessage(message, tempId);

		// Set before the type branch, so every agent message asks the chat list to scroll to the
		// bottom, including those finished later by a task or download.
		ChatFragment.autoScrollToBottom = true;

		SdkLogger.logError("UIManager", "chat message is "  + chatMessage.getMessageType());

		// message types: 6 = location, 7 = image, 8 = document, anything else = text
		if (chatMessage.getMessageType() == 6L) {

			// Without write-storage permission a location message is not saved, notified or
			// posted; it falls through with no effect.
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

				String latitude = null, longitude = null;
				try {
					// The payload must be a JSON object with string fields "lat" and "lon", such
					// as {"lat":"23.7","lon":"90.4"}; a missing key or bad JSON is logged and ends
					// the call.
					JSONObject jsonObject = new JSONObject(chatMessage.getMessage());
					latitude = jsonObject.getString("lat");
					longitude = jsonObject.getString("lon");

				} catch (Exception e) {
					SdkLogger.logError("UIManager", Log.getStackTraceString(e));
					return;
				}

				// parseDouble throws NumberFormatException for a non-numeric string, and that
				// exception is not caught here.
				double lat = Double.parseDouble(latitude);
				double lon = Double.parseDouble(longitude);

				SdkLogger.logDebug("UIManager", "Location: latitude  " + latitude + ",  longitude " + longitude);

				try {
					// The task receives this manager, the coordinates, the context and the
					// message; any exception from building or starting it is only logged.
					MapImageTask mapImageTask = new MapImageTask(this, lat, lon, context, chatMessage);
					mapImageTask.execute();
				} catch (Exception e) {
					SdkLogger.logError("UIManager", Log.getStackTraceString(e));
				}
			}

		} else if (chatMessage.getMessageType() == 7L) {

			SdkLogger.logDebug("UIManager", "download");
			String imageName = null;
			try {
				JSONObject jsonObject = new JSONObject(chatMessage.getMessage());
				// The "thumb" field gives the file name, which is used both for the local file and
				// for the remote URL.
				imageName = jsonObject.getString("thumb");
			} catch (Exception e) {
				SdkLogger.logException("UIManager", e);
			}
			String thumbDir = String.valueOf(FileUtils.getThumbDir(context));
			String destPath = thumbDir + "/" + imageName;
			// Rejects names that resolve outside the thumbnail directory, such as "../x.png"; the
			// message is then not downloaded.
			if (!isInsideDir(thumbDir, destPath)) {
				SdkLogger.logError("UIManager", "invalid thumb name: " + imageName);
				return;
			}
			String sourceUrl = "https://file.chat-service.example/files/" + imageName;

			SdkLogger.logDebug("UIManager", "sourceUrl:" + sourceUrl);
			// After logging, the download runs through FileDownloadRunnable on the UI thread, so
			// context must be an Activity or the cast throws ClassCastException.
			SdkLogger.logDebug("UIManager", "destPath:" + destPath);

			((Activity) context).runOnUiThread(new FileDownloadRunnable(context, sourceUrl, destPath, chatMessage, 1));
		} else if (chatMessage.getMessageType() == 8L) {

			// Documents are saved, but even when the screen is resumed nothing is posted to the
			// handler here.
			ChatUtils.saveMessage(context, chatMessage);

			// resumed chooses between a system notification and in-screen delivery; for documents
			// the notification text is a fixed string resource.
			if (!ReveChatActivity.resumed) {
				ChatUtils.sendNotification(context, chatMessage.getPearName(), context.getString(R.string.revechatsdk_doc_received),
						ChatUtils.defaultNotificationId);
			}
		}
		else {
			// Text and any unlisted type are saved first, so the message is stored whether it is
			// then notified or shown.
			ChatUtils.saveMessage(context, chatMessage);

			if (!ReveChatActivity.resumed) {
				ChatUtils.sendNotification(context, chatMessage.getPearName(), chatMessage.getMessage(), ChatUtils.defaultNotificationId);
			} else {
				Handler uiHandler = ReveChatActivity.handler;
				if (uiHandler == null) {
					Log.e("ui handler", "null");
					return;
				}
				// what is MSG_AGENT_MESSAGE and obj is the parsed ChatMessage; obtain reuses a
				// pooled Message.
				Message.obtain(uiHandler, MessageWhat.MSG_AGENT_MESSAGE, chatMessage).sendToTarget();
			}
		}
	}


	/**
	 * Compares canonical paths, which resolve "." and ".." segments, so a path that only looks
	 * nested is caught. An IOException counts as outside.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Appending the separator stops sibling prefixes: base "/data/thumbs" becomes
			// "/data/thumbs/", so "/data/thumbs2/a.png" fails, while "/data/thumbs/a.png" passes.
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Posts the raw ServerMessage, not a parsed ChatMessage, as obj under MSG_VISITOR_MESSAGE.
	 */
	public void showMessageDelivered(ServerMessage message) {
		SdkLogger.logInfo("UIManager",
				ReveChatMessaging.getChatListener().isChatOpen() + " : " + message.getBody() + " <UI>");

		// The handler is read from a static field on each call; if it is null the event is
		// dropped, not queued, and every notifier below repeats this guard.
		Handler uiHandler = ReveChatActivity.handler;
		if (uiHandler == null) {
			SdkLogger.logDebug("UIManager", "uiHandler null");
			return;
		}
		Message.obtain(uiHandler, MessageWhat.MSG_VISITOR_MESSAGE, message).sendToTarget();
	}

	public void showChatRequestAccepted() {
		Handler uiHandler = ReveChatActivity.handler;
		if (uiHandler == null) {
			SdkLogger.logDebug("UIManager", "uiHandler null");
			return;
		}
		// Posts only the what code; no obj or args go with it.
		Message.obtain(uiHandler, MessageWhat.MSG_REQUEST_ACCEPTED).sendToTarget();
	}

	public void hideTypingNotification() {
		SdkLogger.logInfo("UIManager", "hiding agent's typing notification <UI>");

		Handler uiHandler = ReveChatActivity.handler;
		if (uiHandler == null) {
			SdkLogger.logDebug("UIManager", "uiHandler null");
			return;
		}
		Message.obtain(uiHandler, MessageWhat.MSG_HIDE_AGENT_TYPING).sendToTarget();
	}

	public void showRefreshedDepartments() {
		Handler uiHandler = ReveChatActivity.handler;
		if (uiHandler == null) {
			SdkLogger.logDebug("UIManager", "uiHandler null");
			return;
		}
		// Posts only the what code; no department data is sent.
		Message.obtain(uiHandler, MessageWhat.MSG_REFRESH_DEPT).sendToTarget();
	}

	public void showTypingNotification() {
		SdkLogger.logInfo("UIManager", "showing agent's typing notification <UI>");

		Handler uiHandler = ReveChatActivity.handler;
		if (uiHandler == null) {
			SdkLogger.logDebug("UIManager", "uiHandler null");
			return;
		}
		Message.obtain(uiHandler, MessageWhat.MSG_AGENT_TYPING).sendToTarget();
	}

	public void showBanMessage() {
		SdkLogger.logInfo("UIManager", "Ban Message");

		Handler uiHandler = ReveChatActivity.handler;
		if (uiHandler == null) {
			SdkLogger.logDebug("UIManager", "uiHandler null");
			return;
		}
		Message.obtain(uiHandler, MessageWhat.MSG_BANNED).sendToTarget();
	}
	public void showChatInitiateInterface() {

		SdkLogger.logInfo("UIManager", "displaying chat initiate interface");

		Handler uiHandler = ReveChatActivity.handler;
		if (uiHandler == null) {
			SdkLogger.logDebug("UIManager", "uiHandler null");
			return;
		}
		// Posts only the what code; no obj or args go with it.
		Message.obtain(uiHandler, MessageWhat.MSG_CHAT_INITIATE).sendToTarget();
	}

	public void showChatRequestDeclined() {
		System.out.println("<UI> displaying chat request declined interface <UI>");
		Handler uiHandler = ReveChatActivity.handler;
		if (uiHandler == null) {
			SdkLogger.logDebug("UIManager", "uiHandler null");
			return;
		}
		Message.obtain(uiHandler, MessageWhat.MSG_REQUEST_DECLINED).sendToTarget();
	}
	
	/**
	 * agentName appears only in the log; the posted message carries only its what code.
	 */
	public void showChatTransferred(String agentName) {
		SdkLogger.logInfo("UIManager", "Chat has been transferred to new Agent " + agentName);

		Handler uiHandler = ReveChatActivity.handler;
		if (uiHandler == null) {
			SdkLogger.logDebug("UIManager", "uiHandler null");
			return;
		}
		Message.obtain(uiHandler, MessageWhat.MSG_CHAT_TRANSFERRED).sendToTarget();
	}
	

	public void showChattingInterface() {
		Handler uiHandler = ReveChatActivity.handler;
		if (uiHandler == null) {
			SdkLogger.logDebug("UIManager", "uiHandler null");
			return;
		}
		Message.obtain(uiHandler, MessageWhat.MSG_CHATTING).sendToTarget();
	}

	/**
	 * Unlike the other notifiers, a null handler here ends the chat through ChatApi.disconnectChat
	 * instead of silently doing nothing.
	 */
	public void showFeedbackForm() {
		Handler uiHandler = ReveChatActivity.handler;
		if (uiHandler == null) {
			SdkLogger.logDebug("UIManager", "uiHandler null");
			ChatApi.disconnectChat();
		} else {
			Message.obtain(uiHandler, MessageWhat.MSG_FEEDBACK).sendToTarget();
		}
	}

	public void showIncomingCallInterface(){

		SdkLogger.logInfo("UIManager", " displaying pre-chat form");

		Handler uiHandler = ReveChatActivity.handler;
		if (uiHandler == null) {
			SdkLogger.logDebug("UIManager", "uiHandler null");
			return;
		}
		Message.obtain(uiHandler, MessageWhat.MSG_INCOMING_CALL).sendToTarget();
	}
	
	public void showOfflineInterface() {
		SdkLogger.logInfo("UIManager", "displaying offline interface <UI>");

		Handler uiHandler = ReveChatActivity.handler;
		if (uiHandler == null) {
			SdkLogger.logDebug("UIManager", "uiHandler null");
			return;
		}
		Message.obtain(uiHandler, MessageWhat.MSG_OFFLINE).sendToTarget();
	}
	
	public void showDepartmentInterface() {
		Handler uiHandler = ReveChatActivity.handler;
		if (uiHandler == null) {
			SdkLogger.logDebug("UIManager", "uiHandler null");
			return;
		}
		Message.obtain(uiHandler, MessageWhat.MSG_SHOW_DEPT).sendToTarget();
	}
	

	/**
	 * Posts only MSG_QUEUE; the message carries no obj or args.
	 */
	public void showQueueInterface(int queuePosition) {
		Handler uiHandler = ReveChatActivity.handler;
		if (uiHandler == null) {
			SdkLogger.logDebug("UIManager", "uiHandler null");
			return;
		}
		Message.obtain(uiHandler, MessageWhat.MSG_QUEUE).sendToTarget();
	}
	
	public void showScreenShareInterface() {
		Handler uiHandler = ReveChatActivity.handler;
		if (uiHandler == null) {
			SdkLogger.logDebug("UIManager", "uiHandler null");
			return;
		}
		Message.obtain(uiHandler, MessageWhat.MSG_SCREEN_SHARE).sendToTarget();
	}

	/**
	 * Posts only the what code; no obj or args go with it.
	 */
	public void showUnauthorizedMessage(){
		SdkLogger.logInfo("UIManager", "Authorized Message");

		Handler uiHandler = ReveChatActivity.handler;
		if (uiHandler == null) {
			SdkLogger.logDebug("UIManager", "uiHandler null");
			return;
		}
		Message.obtain(uiHandler, MessageWhat.MSG_UNAUTHORIZED).sendToTarget();
	}

	public void showVideoCallInterface() {

		SdkLogger.logInfo("UIManager", " displaying pre-chat form");

		Handler uiHandler = ReveChatActivity.handler;
		if (uiHandler == null) {
			SdkLogger.logDebug("UIManager", "uiHandler null");
			return;
		}
		// Posts only the what code; no obj or args go with it.
		Message.obtain(uiHandler, MessageWhat.MSG_VIDEO_CALL).sendToTarget();
	}
	public void showVoiceCallInterface(){
		SdkLogger.logInfo("UIManager", " displaying pre-chat form");

		Handler uiHandler = ReveChatActivity.handler;
		if (uiHandler == null) {
			SdkLogger.logDebug("UIManager", "uiHandler null");
			return;
		}
		Message.obtain(uiHandler, MessageWhat.MSG_VOICE_CALL).sendToTarget();
	}

	/**
	 * Posts MSG_SOCKET_CLOSED with no payload; a null handler means the screen is not told.
	 */
	public void showSocketClosed() {
			SdkLogger.logInfo("UIManager", "Socket Closed");

			Handler uiHandler = ReveChatActivity.handler;
			if (uiHandler == null) {
				SdkLogger.logDebug("UIManager", "uiHandler null");
				return;
			}
			Message.obtain(uiHandler, MessageWhat.MSG_SOCKET_CLOSED).sendToTarget();

	}

	public void showSocketOpen() {
		SdkLogger.logInfo("UIManager", "Socket Open");

		Handler uiHandler = ReveChatActivity.handler;
		if (uiHandler == null) {
			SdkLogger.logDebug("UIManager", "uiHandler null");
			return;
		}
		// Posts only the what code; no obj or args go with it.
		Message.obtain(uiHandler, MessageWhat.MSG_SOCKET_OPEN).sendToTarget();
	}
}

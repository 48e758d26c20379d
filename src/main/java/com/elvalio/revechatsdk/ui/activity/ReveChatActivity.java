/*
 * Hosts the chat screen and turns chat events, delivered as MessageWhat codes through the static
 * handler, into fragment switches in the container view, status states, saved chat messages,
 * dialogs and reconnect attempts. handleMessage does not build fragments itself: it fills a Bundle
 * with a FragmentSwitcher TYPE_ value and hands it to messageHandler, whose processMessage creates
 * the matching fragment and replaces the container with it. Connection loss arrives either as
 * MSG_SOCKET_CLOSED or as a connectivity broadcast and leads to reconnect(), called at once or
 * later through a ReconnectTask on a shared Timer. The lifecycle methods set and clear the static
 * handler, the chat-open flag, the receiver and the timer, and the destroyed flag set in onDestroy
 * makes late reconnect calls do nothing.
 */
package com.elvalio.revechatsdk.ui.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.ui.ChatApi;
import com.elvalio.revechatsdk.ui.ChatUtils;
import com.elvalio.revechatsdk.ui.fragment.CallReceiverFragment;
import com.elvalio.revechatsdk.ui.fragment.ChatFragment;
import com.elvalio.revechatsdk.ui.fragment.OfflineMessageFragment;
import com.elvalio.revechatsdk.ui.fragment.PreChatFragment;
import com.elvalio.revechatsdk.ui.fragment.RatingFragment;
import com.elvalio.revechatsdk.ui.fragment.ScreenShareFragment;
import com.elvalio.revechatsdk.ui.fragment.StartStatusFragment;
import com.elvalio.revechatsdk.ui.fragment.VideoCallFragment;
import com.elvalio.revechatsdk.ui.fragment.VoiceCallFragment;
import com.elvalio.revechatsdk.webrtc.WebRtcManager;

import connection.ChatConnection;

import java.util.Timer;

import model.ChatMessage;
import session.ChatStateHolder;
import packets.ServerMessage;
import state.ConnectionState;
import storage.DepartmentStore;
import app.util.ActivityHandler;
import app.util.AppConfig2;
import app.util.AppUtils;
import app.util.ReveChatMessaging;
import app.util.SdkLogger;

/**
 * Implements Handler.Callback so the handler created in onCreate delivers each Message to
 * handleMessage on the thread that created it, the main thread; the returned boolean tells Handler
 * whether the code was consumed.
 */
public class ReveChatActivity extends AppCompatActivity implements Handler.Callback {
    /**
     * Static so code outside the activity can post MessageWhat codes; assigned in onCreate and set
     * to null in onDestroy, so a sender that posts after destruction must check for null first.
     */
    public static Handler handler;
    /**
     * Assigned to the activity in onCreate.
     */
    public static ReveChatActivity instance;
    /**
     * True between onResume and onPause.
     */
    public static boolean resumed;

    public final String tag = getClass().getSimpleName();
    public Toolbar toolbar;
    public Context context;
    public RelativeLayout rootLayout;

    public Snackbar snackbar;
    /**
     * Set true in onCreate and false by ConnectivityReceiver when the network drops; while it is
     * false, a broadcast reporting a working network calls reconnect().
     */
    public boolean connected = true;
    /**
     * Set when the offline form is requested (MSG_OFFLINE, MSG_REQUEST_DECLINED); onBackPressed
     * then disconnects the chat.
     */
    public boolean offlineMode = false;
    /**
     * Set by onBackPressed in offline mode just before disconnecting, so the MSG_SOCKET_CLOSED
     * that follows shows no error and schedules no reconnect.
     */
    public boolean chatClosedManually = false;
    /**
     * Set in onDestroy and checked first in reconnect(), so a ReconnectTask or broadcast arriving
     * after destruction does nothing.
     */
    public boolean destroyed = false;
    /**
     * Read from PowerManager.isInteractive in onPause and set true in onResume; MSG_SOCKET_CLOSED
     * only reports and retries while it is true.
     */
    public boolean screenOn;
    /**
     * Counts MSG_SOCKET_CLOSED events seen with network present since the last MSG_SOCKET_OPEN,
     * which resets it to 0; a count of 1 reconnects at once, 2 or more wait 10 seconds.
     */
    public int reconnectAttempts = 0;
    /**
     * Created lazily on the first delayed attempt and cancelled and nulled in onDestroy.
     */
    private Timer reconnectTimer;

    /**
     * Acts only when the activity is not destroyed, the device has network and ChatConnection
     * reports DISCONNECTED, so repeated calls while the connection is in any other state do
     * nothing.
     */
    public final void reconnect() {
        if (!destroyed && AppUtils.isNetworkConnected(this) && ChatConnection.INSTANCE.getConnectionState() == ConnectionState.DISCONNECTED) {
            SdkLogger.logDebug(tag, "Reconnecting");
            Fragment fragment = currentFragment();

            // On the start screen the attempt is only shown as STATE_PROGRESS and ChatApi.initChat
            // is not called from here; any other fragment, or none, gets the reconnecting snackbar
            // and a fresh ChatApi.initChat.
            if (fragment instanceof StartStatusFragment) {
                Bundle b = new Bundle();
                b.putInt(StartStatusFragment.MESSAGE_KEY, StartStatusFragment.STATE_PROGRESS);
                ((StartStatusFragment) fragment).showMessageState(b);
            } else {
                showSnackBar(getString(R.string.revechatsdk_common_reconnecting));
                ChatApi.initChat(this);
            }
        }
    }

    /**
     * Tag given to the PreChatFragment by TYPE_DEPT so TYPE_REFRESH_DEPT can find the same
     * fragment again.
     */
    public final String deptFragmentTag = "dept_fragment";
    /**
     * Registered in onCreate and unregistered in onDestroy; it must stay the same instance for
     * unregisterReceiver to match the registration.
     */
    public final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    /**
     * Receives the fragment-switch bundles built in handleMessage and onCreate; it is bound to
     * this activity in onCreate, paused and resumed with the activity and cleared in onDestroy.
     */
    public final FragmentSwitcher messageHandler = new FragmentSwitcher();

    /**
     * Dispatches on msg.what from MessageWhat. Screen changes are forwarded as a Bundle keyed by
     * FragmentSwitcher.KEY_FRAGMENT_TYPE, while other cases save chat messages, refresh the menu,
     * update status views or show dialogs. Unknown codes, such as MSG_UNHANDLED, return false so
     * Handler falls back to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Fragment fragment;
        Message m;
        Bundle b;
        switch (msg.what) {
            case MessageWhat.MSG_SHOW_DEPT:
                // Departments are fetched from the chat listener and stored only when none are
                // saved yet, so an existing saved list is kept.
                if (DepartmentStore.getDepartments(ReveChatActivity.this) == null)
                    DepartmentStore.saveDepartments(ReveChatActivity.this, ReveChatMessaging.getChatListener().getDepartments());


                fragment = currentFragment();
                // Skipped while the offline form is in the container, so a department event does
                // not replace that form.
                if (!(fragment instanceof OfflineMessageFragment)) {
                    b = new Bundle();
                    m = new Message();
                    b.putInt(FragmentSwitcher.KEY_FRAGMENT_TYPE, FragmentSwitcher.TYPE_DEPT);

                    m.setData(b);
                    messageHandler.sendMessage(m);
                }

                return true;

            case MessageWhat.MSG_AGENT_MESSAGE: {
                // Only refreshes the options menu and plays the receive sound; no chat message is
                // saved in this case.
                Log.e("agent msg", "recieved!");
                supportInvalidateOptionsMenu();
                ChatUtils.playReceiveSound(ReveChatActivity.this);

                return true;
            }
            case MessageWhat.MSG_VISITOR_MESSAGE:
                SdkLogger.logDebug(tag, "VISITOR_MESSAGE");

                // msg.obj must hold a ServerMessage for this code, otherwise the cast throws
                // ClassCastException.
                ServerMessage visitorMessage = (ServerMessage) msg.obj;

                ChatMessage visitorChatMessage = ChatUtils.buildSimpleMessage(visitorMessage);

                // The visitor's message is stored and the auto-scroll flag set; no fragment switch
                // is requested.
                ChatUtils.saveMessage(ReveChatActivity.this, visitorChatMessage);

                ChatFragment.autoScrollToBottom = true;
                supportInvalidateOptionsMenu();

                return true;

            case MessageWhat.MSG_CHAT_INITIATE:

                // Same department caching as MSG_SHOW_DEPT, done before the chat screen is
                // requested.
                if (DepartmentStore.getDepartments(ReveChatActivity.this) == null)
                    DepartmentStore.saveDepartments(ReveChatActivity.this, ReveChatMessaging.getChatListener().getDepartments());

                SdkLogger.logDebug(tag, "CHAT_INITIATE_INTERFACE");
                b = new Bundle();
                m = new Message();
                b.putInt(FragmentSwitcher.KEY_FRAGMENT_TYPE, FragmentSwitcher.TYPE_CHAT);

                m.setData(b);
                messageHandler.sendMessage(m);

                return true;
            // Opens the chat fragment like MSG_CHAT_INITIATE but without touching the saved
            // departments.
            case MessageWhat.MSG_CHATTING:
                SdkLogger.logDebug(tag, "CHATTING_INTERFACE");
                b = new Bundle();
                m = new Message();
                b.putInt(FragmentSwitcher.KEY_FRAGMENT_TYPE, FragmentSwitcher.TYPE_CHAT);

                m.setData(b);
                messageHandler.sendMessage(m);

                return true;
            case MessageWhat.MSG_FEEDBACK:
                SdkLogger.logDebug(tag, "FEEDBACK_FORM");
                SdkLogger.logDebug(tag, "CHAT CLOSED BY VISITOR ");
                // Requests RatingFragment in the container and sets the auto-scroll flag
                // afterwards.
                b = new Bundle();
                m = new Message();
                b.putInt(FragmentSwitcher.KEY_FRAGMENT_TYPE, FragmentSwitcher.TYPE_FEEDBACK);


                m.setData(b);
                messageHandler.sendMessage(m);
                ChatFragment.autoScrollToBottom = true;
                return true;
            // Each call code maps to one fragment type: incoming call to CallReceiverFragment,
            // voice and video calls and screen share to their own fragments; the bundle carries no
            // other data.
            case MessageWhat.MSG_INCOMING_CALL:
                SdkLogger.logDebug(tag, "INCOMING_CALL_RECEIVER_INTERFACE");
                b = new Bundle();
                m = new Message();

                b.putInt(FragmentSwitcher.KEY_FRAGMENT_TYPE, FragmentSwitcher.TYPE_INCOMING_CALL);

                m.setData(b);
                messageHandler.sendMessage(m);

                return true;
            case MessageWhat.MSG_VOICE_CALL:
                SdkLogger.logDebug(tag, "VOICE_CALL_INTERFACE");
                b = new Bundle();
                m = new Message();

                b.putInt(FragmentSwitcher.KEY_FRAGMENT_TYPE, FragmentSwitcher.TYPE_VOICE_CALL);
                m.setData(b);
                messageHandler.sendMessage(m);

                return true;
            case MessageWhat.MSG_VIDEO_CALL:
                SdkLogger.logDebug(tag, "VIDEO_CALL_INTERFACE");
                b = new Bundle();
                m = new Message();

                b.putInt(FragmentSwitcher.KEY_FRAGMENT_TYPE, FragmentSwitcher.TYPE_VIDEO_CALL);
                m.setData(b);
                messageHandler.sendMessage(m);

                return true;
            case MessageWhat.MSG_SCREEN_SHARE:
                SdkLogger.logDebug(tag, "VIDEO_CALL_INTERFACE");
                b = new Bundle();
                m = new Message();

                b.putInt(FragmentSwitcher.KEY_FRAGMENT_TYPE, FragmentSwitcher.TYPE_SCREEN_SHARE);
                m.setData(b);
                messageHandler.sendMessage(m);

                return true;
            // TYPE_REFRESH_DEPT creates no fragment; processMessage redraws the tagged department
            // fragment in place instead.
            case MessageWhat.MSG_REFRESH_DEPT:
                SdkLogger.logDebug(tag, "REFRESH_DEPT_INTERFACE");
                b = new Bundle();
                m = new Message();

                b.putInt(FragmentSwitcher.KEY_FRAGMENT_TYPE, FragmentSwitcher.TYPE_REFRESH_DEPT);
                m.setData(b);
                messageHandler.sendMessage(m);

                return true;
            case MessageWhat.MSG_QUEUE:
                SdkLogger.logDebug(tag, "QUEUE_INTERFACE");
                int position = ChatStateHolder.INSTANCE.getQueuePosition();
                // A positive position shows the start screen in STATE_QUEUED with the queue number
                // (position 2 gives queue_no 2). Zero or less is treated as a declined request and
                // opens the offline form.
                if (position > 0) {
                    b = new Bundle();
                    b.putInt(FragmentSwitcher.KEY_FRAGMENT_TYPE, FragmentSwitcher.TYPE_MAIN);
                    b.putInt(StartStatusFragment.MESSAGE_KEY, StartStatusFragment.STATE_QUEUED);
                    b.putInt(StartStatusFragment.QUEUE_NO_KEY, position);
                    m = new Message();
                    m.setData(b);
                    messageHandler.sendMessage(m);
                } else {
                    b = new Bundle();
                    b.putInt(FragmentSwitcher.KEY_FRAGMENT_TYPE, FragmentSwitcher.TYPE_OFFLINE);
                    // A non-positive queue position reuses the declined title, the same one
                    // MSG_REQUEST_DECLINED shows.
                    b.putString(OfflineMessageFragment.TITLE_KEY, getString(R.string.revechatsdk_header_offline_window_decline));
                    m = new Message();
                    m.setData(b);
                    messageHandler.sendMessage(m);
                }

                return true;
            case MessageWhat.MSG_OFFLINE:
                SdkLogger.logDebug(tag, "OFFLINE_INTERFACE");

                b = new Bundle();
                b.putInt(FragmentSwitcher.KEY_FRAGMENT_TYPE, FragmentSwitcher.TYPE_OFFLINE);
                b.putString(OfflineMessageFragment.TITLE_KEY, getString(R.string.revechatsdk_header_offline_window));
                m = new Message();
                m.setData(b);
                messageHandler.sendMessage(m);
                // Set after the form is requested, so back navigation from here disconnects the
                // chat and marks the close as manual.
                offlineMode = true;

                return true;
            case MessageWhat.MSG_AGENT_TYPING:
                SdkLogger.logDebug(tag, "SHOW_AGENT_TYPING");
                // Typing start and stop are both saved as chat messages with the same text and the
                // current time; only the third argument, 9 here and 10 for MSG_HIDE_AGENT_TYPING,
                // tells them apart.
                ChatMessage typingMessage = new ChatMessage(getString(R.string.revechatsdk_agent_typing), System.currentTimeMillis(), 9);
                ChatUtils.saveMessage(ReveChatActivity.this, typingMessage);

                ChatFragment.autoScrollToBottom = true;
                return true;
            case MessageWhat.MSG_HIDE_AGENT_TYPING:
                SdkLogger.logDebug(tag, "HIDE_AGENT_TYPING");
                ChatMessage hideTypingMessage = new ChatMessage(getString(R.string.revechatsdk_agent_typing), System.currentTimeMillis(), 10);

                ChatUtils.saveMessage(ReveChatActivity.this, hideTypingMessage);

                ChatFragment.autoScrollToBottom = true;
                return true;
            // Only logged; the current screen and messages stay as they are.
            case MessageWhat.MSG_CHAT_TRANSFERRED:
                SdkLogger.logDebug(tag, "CHAT_TRANSFERRED");
                return true;
            case MessageWhat.MSG_REQUEST_DECLINED:
                SdkLogger.logDebug(tag, "CHAT_REQUEST_DECLINED");
                b = new Bundle();
                b.putInt(FragmentSwitcher.KEY_FRAGMENT_TYPE, FragmentSwitcher.TYPE_OFFLINE);
                b.putString(OfflineMessageFragment.TITLE_KEY, getString(R.string.revechatsdk_header_offline_window_decline));
                m = new Message();
                m.setData(b);
                messageHandler.sendMessage(m);

                offlineMode = true;
                return true;
            case MessageWhat.MSG_SOCKET_CLOSED:
                SdkLogger.logDebug(tag, "SOCKET_CLOSED");
                SdkLogger.logDebug(tag, "isChatClosedManually:" + chatClosedManually);
                // After a manual close or with the screen off nothing is shown or retried; the
                // else branch only calls showChatInput when a ChatFragment is in the container.
                if (!chatClosedManually && screenOn) {
                    fragment = currentFragment();

                    if (fragment instanceof StartStatusFragment) {
                        b = new Bundle();
                        b.putInt(StartStatusFragment.MESSAGE_KEY, StartStatusFragment.STATE_CONNECTION_PROBLEM);
                        ((StartStatusFragment) fragment).showMessageState(b);
                    } else {
                        showSnackBar(getString(R.string.revechatsdk_common_connection_problem));
                    }

                    // Without network the counter is left unchanged; a later connectivity
                    // broadcast can start the reconnect instead.
                    if (!AppUtils.isNetworkConnected(this)) {
                        SdkLogger.logDebug(tag, "Internet not available");
                    } else {
                        // The first attempt reconnects at once, later ones wait
                        reconnectAttempts++;
                        // Example: a first close with network gives reconnectAttempts 1 and an
                        // immediate reconnect(); a second close before MSG_SOCKET_OPEN gives 2 and
                        // schedules a ReconnectTask 10000 ms later.
                        if (reconnectAttempts == 1) {
                            reconnect();
                        } else {
                            SdkLogger.logDebug(tag, "Will Reconnect after 10 second");
                            // Delayed attempts share one Timer, cancelled in onDestroy. ReconnectTask
                            // moves the call back to the UI thread, and reconnect() checks again that
                            // the activity still exists.
                            if (reconnectTimer == null) reconnectTimer = new java.util.Timer();
                            // Each further close schedules another task on the same Timer, so
                            // several can be pending; reconnect() ignores those that find the
                            // connection no longer DISCONNECTED.
                            reconnectTimer.schedule(new ReconnectTask(this), 10000);
                        }
                    }
                } else {
                    SdkLogger.logDebug(tag, "chat closed manually or screen is off");
                    fragment = currentFragment();

                    if (fragment != null && fragment instanceof ChatFragment) {
                        ChatFragment chatFragment = (ChatFragment) fragment;
                        chatFragment.showChatInput();
                    }
                }
                return true;
            case MessageWhat.MSG_REQUEST_ACCEPTED:
                SdkLogger.logDebug(tag, "CHAT_REQUEST_ACCEPTED");
                // The join notice is saved before the chat fragment switch is requested, with
                // auto-scroll set around it.
                ChatMessage sdkMessage = new ChatMessage(getString(R.string.revechatsdk_agent_join_chat), System.currentTimeMillis(), 4);
                ChatFragment.autoScrollToBottom = true;
                ChatUtils.saveMessage(ReveChatActivity.this, sdkMessage);
                ChatFragment.autoScrollToBottom = true;

                b = new Bundle();
                m = new Message();
                b.putInt(FragmentSwitcher.KEY_FRAGMENT_TYPE, FragmentSwitcher.TYPE_CHAT);
                m.setData(b);
                messageHandler.sendMessage(m);

                return true;
            case MessageWhat.MSG_SOCKET_OPEN:
                SdkLogger.logDebug(tag, "SOCKET_OPEN");
                // Resets the counter so the next socket close reconnects immediately again.
                reconnectAttempts = 0;
                // The snackbar is dismissed but kept, so showSnackBar later reuses it with
                // setText; the chat input is made focusable again because showSnackBar turned
                // focus off while a ChatFragment was shown.
                if (snackbar != null) {
                    snackbar.dismiss();
                    if (currentFragment() instanceof ChatFragment) {
                        ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.container);
                        chatFragment.messageInput.setFocusable(true);
                    }
                }
                return true;
            case MessageWhat.MSG_BANNED:
                SdkLogger.logDebug(tag, "Ban Message");

                // Not cancelable, so the only way out is the button, which finishes the activity.
                new AlertDialog.Builder(this)
                        .setTitle("Ban")
                        .setMessage("You have been banned by agent.")
                        .setCancelable(false)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();

                return true;
            case MessageWhat.MSG_UNAUTHORIZED:
                SdkLogger.logDebug(tag, "Unauthorized Issue");

                // Same blocking dialog as MSG_BANNED, with an empty title.
                new AlertDialog.Builder(this)
                        .setTitle("")
                        .setMessage("There might be some unauthorized issue.")
                        .setCancelable(false)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();

                return true;
            default:
                return false;
        }
    }

    /**
     * Creates one indefinite snackbar on rootLayout the first time and afterwards only swaps its
     * text, so consecutive status messages replace each other rather than stack. rootLayout must
     * already be set by onCreate. While a ChatFragment is shown its input is made unfocusable
     * until MSG_SOCKET_OPEN restores it.
     */
    public void showSnackBar(String message) {
        SdkLogger.logDebug(tag, "displaySnackBar");

        if (snackbar == null) {
            snackbar = Snackbar
                    .make(rootLayout, message, Snackbar.LENGTH_INDEFINITE);
        } else
            snackbar.setText(message);

        if (currentFragment() instanceof ChatFragment) {
            ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            chatFragment.messageInput.setFocusable(false);
        }

        // LENGTH_INDEFINITE keeps it visible until dismissed, which happens only on
        // MSG_SOCKET_OPEN.
        snackbar.show();
    }

    /**
     * Returns the fragment in R.id.container, or null before the first transaction has run;
     * callers use it to choose between a status-state update and a snackbar.
     */
    public Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Checks camera, storage and audio in turn and requests each missing one on its own, with
     * request codes 2, 3 and 1 that onRequestPermissionsResult switches on. A permission already
     * held sets its AppConfig2 flag directly. Example: with only audio missing, isReconnecting and
     * isFirstLaunch are set and code 1 is requested.
     */
    public void requestAppPermissions() {
        int cameraPermissionCheck = ContextCompat.checkSelfPermission(ReveChatActivity.this, Manifest.permission.CAMERA);
        if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.CAMERA};
            requestPermissions(permissions, 2);
        } else {
            AppConfig2.isReconnecting = true;
        }

        int writePermissionCheck = ContextCompat.checkSelfPermission(ReveChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            requestPermissions(permissions, 3);
        } else {
            AppConfig2.isFirstLaunch = true;
        }

        int audioPermissionCheck = ContextCompat.checkSelfPermission(ReveChatActivity.this, Manifest.permission.RECORD_AUDIO);
        if (audioPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.RECORD_AUDIO};
            requestPermissions(permissions, 1);
        } else {
            AppConfig2.audioPermissionGranted = true;
        }
    }

    /**
     * Needs onCreate to have run, since toolbar is assigned there.
     */
    public void setToolbarColor(int color) {
        toolbar.setBackgroundColor(color);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 9001 is logged; every result still reaches super first.
        if (requestCode == 9001) {
            Log.e(tag, "onActivityResult: " + requestCode + " " + resultCode + " " + String.valueOf(data));
        }
    }

    @Override
    public void onBackPressed() {
        // Taken before the loop so the checks below use the fragment that was in the container
        // when back was pressed.
        Fragment fragment = currentFragment();

        // Every attached voice, video, screen-share or incoming-call fragment is ended, including
        // one not shown in the container.
        for (Fragment frag : getSupportFragmentManager().getFragments()) {
            if (frag != null && frag instanceof VoiceCallFragment) {
                ((VoiceCallFragment) frag).endCallFromButton();
            } else if (frag != null && frag instanceof VideoCallFragment) {
                ((VideoCallFragment) frag).endCall();
            } else if (frag != null && frag instanceof ScreenShareFragment) {
                ((ScreenShareFragment)frag).hangUp();
            } else if (frag != null && frag instanceof CallReceiverFragment) {
                ((CallReceiverFragment)frag).cancelCall();
            }
        }

        // Normal back navigation runs only when the container holds no call fragment; during a
        // call, back only ends the call.
        if (!(fragment instanceof VoiceCallFragment) && !(fragment instanceof ScreenShareFragment) && !(fragment instanceof VideoCallFragment)
                && !(fragment instanceof CallReceiverFragment)) {
            super.onBackPressed();

            SdkLogger.logDebug(tag, "onBackPressed");
            // In offline mode the flag is set before disconnecting, so the resulting
            // MSG_SOCKET_CLOSED takes the no-retry branch.
            if (offlineMode) {
                chatClosedManually = true;
                ChatApi.disconnectChat();
            }
        }

        // The offline form also finishes the activity after the default back handling.
        if (fragment instanceof OfflineMessageFragment) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chat-open flag is true in onCreate and onResume and false in onPause, onStop and
        // onDestroy.
        ReveChatMessaging.setChatOpen(true);
        setContentView(R.layout.revechatsdk_activity_chat);

        // rootLayout is needed by showSnackBar, so it must be looked up before any status message
        // can arrive.
        rootLayout = (RelativeLayout) findViewById(R.id.parentLayout);

        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        container.setVisibility(View.VISIBLE);

        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.revechatsdk_title_chat_window));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            getSupportActionBar().setElevation(0);
        }
        // The up arrow goes through onBackPressed, so it ends calls and disconnects offline chats
        // just like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Handler(Callback) binds to the looper of the calling thread, here the main thread, and
        // routes every message to handleMessage.
        handler = new Handler(this);
        instance = this;

        Bundle b = new Bundle();
        b.putInt(FragmentSwitcher.KEY_FRAGMENT_TYPE, FragmentSwitcher.TYPE_MAIN);

        // The first screen is the start-status fragment, in STATE_PROGRESS with network or
        // STATE_NO_INTERNET without.
        if (AppUtils.isNetworkConnected(this)) {
            b.putInt(StartStatusFragment.MESSAGE_KEY, StartStatusFragment.STATE_PROGRESS);
        } else
            b.putInt(StartStatusFragment.MESSAGE_KEY, StartStatusFragment.STATE_NO_INTERNET);

        // The first screen goes through the same FragmentSwitcher path as every later switch.
        Message m = new Message();
        m.setData(b);
        messageHandler.sendMessage(m);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Listens for CONNECTIVITY_ACTION broadcasts for the whole activity lifetime; unregistered
        // in onDestroy.
        registerReceiver(connectivityReceiver, filter);

        messageHandler.setActivity(this);
        // Starts as connected, so a first broadcast reporting network does not trigger
        // reconnect().
        connected = true;
        context = this;
        // Permissions are checked again on every creation of the activity.
        requestAppPermissions();

        // Listener values are copied into AppUtils static fields; getChatListener() is called here
        // without a null check, so a listener must be registered before the activity starts.
        AppUtils.areNotificationsEnabled = ReveChatMessaging.getChatListener().areNotificationsEnabled();
        AppUtils.cachedAppName = ReveChatMessaging.getChatListener().getAppName();
        AppUtils.clearCache = ReveChatMessaging.getChatListener().shouldClearCache();
    }

    @Override
    public void onDestroy() {
        // Hangs up any WebRTC call and sets destroyed before the timer is cancelled, so a
        // ReconnectTask already posted to the UI thread finds destroyed set.
        super.onDestroy();
        SdkLogger.logDebug(tag, "onDestroy>>");
        WebRtcManager.INSTANCE.hangup();
        ReveChatMessaging.setChatOpen(false);
        destroyed = true;

        if (reconnectTimer != null) {
            // Timer.cancel drops all scheduled tasks, and a cancelled Timer rejects new schedules,
            // so the field is nulled to force a new Timer if one is needed.
            reconnectTimer.cancel();
            reconnectTimer = null;
        }

        unregisterReceiver(connectivityReceiver);
        // Clearing the static handler stops new posts through it; messages already queued still
        // carry the handler as target and reach handleMessage.
        handler = null;

        messageHandler.clearActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        // messageHandler is paused here and resumed in onResume, keeping its fragment switches in
        // step with the activity lifecycle.
        messageHandler.pause();
        resumed = false;

        ReveChatMessaging.setChatOpen(false);
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Records whether the device was interactive at pause time, so a socket close while the
        // screen is off neither reports nor reconnects.
        screenOn = pm.isInteractive();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    WebRtcManager.INSTANCE.setMuted(true);
                    AppConfig2.audioPermissionGranted = true;

                    int writePermissionCheck = ContextCompat.checkSelfPermission(ReveChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (writePermissionCheck != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions1 = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermissions(permissions1, 3);
                    } else {
                        AppConfig2.isFirstLaunch = true;
                    }
                } else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Log.d(tag, "Camera Permission Denied");
                }
                break;
            }
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    WebRtcManager.INSTANCE.setSpeakerOn(true);
                    AppConfig2.isReconnecting = true;

                    int audioPermissionCheck = ContextCompat.checkSelfPermission(ReveChatActivity.this, Manifest.permission.RECORD_AUDIO);
                    if (audioPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions1 = {Manifest.permission.RECORD_AUDIO};
                        requestPermissions(permissions1, 1);
                    } else {
                        AppConfig2.audioPermissionGranted = true;
                    }
                }
                break;
            }
            case 3: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppConfig2.isFirstLaunch = true;
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        messageHandler.resume();
        // True from here until onPause sets it back.
        resumed = true;

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        screenOn = true;
        ReveChatMessaging.setChatOpen(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        ReveChatMessaging.setChatOpen(false);
    }

    /**
     * Runs on the main thread for each connectivity broadcast. A working network calls reconnect()
     * only if a drop was seen first, and reconnect() repeats its own network and state checks. A
     * drop sets connected to false and shows the no-internet state. Exceptions are logged and not
     * rethrown, so a failure here does not escape onReceive.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SdkLogger.logDebug(tag, "onReceive");

            try {
                if (AppUtils.isNetworkConnected(ReveChatActivity.this)) {
                    if (!connected) {
                        reconnect();
                    }
                } else {
                    connected = false;
                    Fragment fragment = currentFragment();

                    SdkLogger.logDebug(tag, "fragment:" + fragment);
                    // The start screen shows STATE_NO_INTERNET. Other fragments get a
                    // snackbar, and nothing is shown when no fragment is attached.
                    if (fragment instanceof StartStatusFragment) {
                        SdkLogger.logDebug(tag, "main fragment visible");

                        Bundle b = new Bundle();
                        b.putInt(StartStatusFragment.MESSAGE_KEY, StartStatusFragment.STATE_NO_INTERNET);
                        ((StartStatusFragment) fragment).showMessageState(b);
                    } else if (fragment != null) {
                        SdkLogger.logDebug(tag, "main fragment not visible");
                        showSnackBar(getString(R.string.revechatsdk_common_no_internet));
                    }
                }
            } catch (Exception x) {
                SdkLogger.logError(tag, x.getMessage());
            }
        }
    }

    /**
     * Message.what codes for handler. The values are not contiguous, for example
     * MSG_SCREEN_SHARE is 25, and they must stay distinct.
     */
    public interface MessageWhat {
        public static final int MSG_SHOW_DEPT = 1;
        public static final int MSG_CHAT_INITIATE = 2;
        public static final int MSG_CHATTING = 3;
        public static final int MSG_FEEDBACK = 4;
        public static final int MSG_QUEUE = 5;
        public static final int MSG_REQUEST_DECLINED = 6;
        public static final int MSG_VISITOR_MESSAGE = 7;
        public static final int MSG_AGENT_MESSAGE = 8;
        public static final int MSG_OFFLINE = 9;
        public static final int MSG_AGENT_TYPING = 10;
        public static final int MSG_HIDE_AGENT_TYPING = 11;
        public static final int MSG_CHAT_TRANSFERRED = 12;
        public static final int MSG_SOCKET_CLOSED = 13;
        public static final int MSG_REQUEST_ACCEPTED = 14;
        public static final int MSG_SOCKET_OPEN = 15;

        public static final int MSG_INCOMING_CALL = 16;
        // Not handled by this activity
        public static final int MSG_UNHANDLED = 17;
        public static final int MSG_VOICE_CALL = 18;
        public static final int MSG_VIDEO_CALL = 19;
        public static final int MSG_SCREEN_SHARE = 25;
        public static final int MSG_REFRESH_DEPT = 20;

        public static final int MSG_BANNED = 26;
        public static final int MSG_UNAUTHORIZED = 27;
    }

    /**
     * Turns a Bundle with KEY_FRAGMENT_TYPE into a fragment replacement in R.id.container. The
     * TYPE_ values are separate from the MessageWhat codes; a bundle without the key reads as 0,
     * which matches no case, so nothing changes.
     */
    public class FragmentSwitcher extends ActivityHandler {

        public static final String KEY_FRAGMENT_TYPE = "fragment_type";
        public static final int TYPE_CHAT = 1;
        public static final int TYPE_OFFLINE = 2;
        public static final int TYPE_MAIN = 3;
        public static final int TYPE_INCOMING_CALL = 4;
        public static final int TYPE_VOICE_CALL = 5;
        public static final int TYPE_VIDEO_CALL = 6;
        public static final int TYPE_FEEDBACK = 7;
        public static final int TYPE_DEPT = 8;
        public static final int TYPE_REFRESH_DEPT = 9;
        public static final int TYPE_SCREEN_SHARE = 10;
        /**
         * One-shot tag: set by TYPE_DEPT and reset to null after the next replace, so only the
         * department fragment gets a tag.
         */
        public String fragmentTag = null;

        @Override
        public final void processMessage(FragmentActivity activity, Message msg) {
            Fragment fragment = null;
            Bundle b = msg.getData();

            int type = b.getInt(KEY_FRAGMENT_TYPE);
            SdkLogger.logInfo(tag, "TYPE: " + type);
            switch (type) {
                case FragmentSwitcher.TYPE_CHAT:
                    fragment = new ChatFragment();

                    break;
                case FragmentSwitcher.TYPE_MAIN:
                    SdkLogger.logDebug(tag, "FRAGMENT_START_FRAGMENT");
                    // The whole bundle, still holding KEY_FRAGMENT_TYPE together with the
                    // start-status keys, becomes the fragment's arguments.
                    fragment = new StartStatusFragment();
                    fragment.setArguments(b);
                    break;
                case FragmentSwitcher.TYPE_OFFLINE:
                    fragment = new OfflineMessageFragment();
                    // The other fragment types remove the switcher key first, so the fragment
                    // receives only its own keys, such as TITLE_KEY for the offline form.
                    b.remove(KEY_FRAGMENT_TYPE);
                    b.getString("title_message");
                    fragment.setArguments(b);
                    break;
                case FragmentSwitcher.TYPE_FEEDBACK:
                    fragment = new RatingFragment();
                    b.remove(KEY_FRAGMENT_TYPE);

                    b.getString("title_message");
                    fragment.setArguments(b);
                    break;
                case FragmentSwitcher.TYPE_INCOMING_CALL:
                    fragment = new CallReceiverFragment();
                    b.remove(KEY_FRAGMENT_TYPE);

                    b.getString("title_message");
                    fragment.setArguments(b);
                    break;
                case FragmentSwitcher.TYPE_VOICE_CALL:
                    fragment = new VoiceCallFragment();
                    b.remove(KEY_FRAGMENT_TYPE);

                    b.getString("title_message");
                    fragment.setArguments(b);
                    break;
                case FragmentSwitcher.TYPE_VIDEO_CALL:
                    fragment = new VideoCallFragment();
                    b.remove(KEY_FRAGMENT_TYPE);

                    b.getString("title_message");
                    fragment.setArguments(b);
                    break;
                case FragmentSwitcher.TYPE_SCREEN_SHARE:
                    fragment = new ScreenShareFragment();
                    b.remove(KEY_FRAGMENT_TYPE);

                    b.getString("title_message");
                    fragment.setArguments(b);
                    break;
                case FragmentSwitcher.TYPE_DEPT:
                    // PreChatFragment gets no arguments, only the tag that the refresh case looks
                    // up.
                    fragment = new PreChatFragment();
                    fragmentTag = deptFragmentTag;
                    break;

                case FragmentSwitcher.TYPE_REFRESH_DEPT:
                    // Detach and re-attach to redraw the department fragment
                    Fragment frag = getSupportFragmentManager().findFragmentByTag(deptFragmentTag);
                    // If no department fragment is found, an empty transaction is still committed.
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                    if (frag != null) {
                        ft.detach(frag);
                        ft.attach(frag);
                    }
                    ft.commit();

                    break;
            }

            // TYPE_REFRESH_DEPT and unknown types leave fragment null and skip the replacement.
            if (fragment != null) {
                // Uses the activity passed in by ActivityHandler rather than the outer instance.
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                if (fragmentTag != null) ft.replace(R.id.container, fragment, fragmentTag);
                else ft.replace(R.id.container, fragment);
                fragmentTag = null;
                ft.show(fragment);
                // commit schedules the transaction on the main thread instead of running it at
                // once, so currentFragment() still returns the old fragment right after a switch
                // is requested.
                ft.commit();
            }
        }
    }
}

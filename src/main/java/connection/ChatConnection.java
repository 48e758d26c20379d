package connection;

import android.content.Context;

import com.elvalio.revechatsdk.message.processor.ResponseProcessor;
import com.elvalio.revechatsdk.ui.UIManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.signaling2.SipMessageFactory;
import app.util.SdkLogger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import report.CallReporter;
import state.ConnectionState;

/**
 * The chat socket: a WebSocket of JSON text frames. It logs in as soon as it opens, hands every frame
 * to ResponseProcessor with the screen's context it was opened from, and after login pings the server
 * at the heartbeat rate.
 */
public enum ChatConnection {
    INSTANCE;

    public final OkHttpClient client = new OkHttpClient();
    public final ScheduledExecutorService heartbeatExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "chat-heartbeat");
        thread.setDaemon(true);
        return thread;
    });
    public WebSocket socket;
    public ScheduledFuture<?> heartbeat;
    public volatile ConnectionState state = ConnectionState.DISCONNECTED;
    public volatile long lastPingTime;

    public ConnectionState getState() {
        return state;
    }

    public ConnectionState getConnectionState() {
        return state;
    }

    public synchronized void connect(String url, final Context context) {
        // A socket still open or opening is closed first. Its end goes unreported, as closed()
        // reports only the current socket's: the chat screen would reconnect and drop the new one.
        if (socket != null) {
            socket.close(1000, null);
            state = ConnectionState.DISCONNECTED;
            stopHeartbeat();
        }
        SdkLogger.logDebug("ChatConnection", "connecting to " + url);
        socket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (ChatConnection.this) {
                    if (webSocket != socket) {
                        webSocket.close(1000, null);
                        return;
                    }
                    state = ConnectionState.CONNECTED;
                }
                UIManager.INSTANCE.showSocketOpen();
                CallReporter.INSTANCE.send(SipMessageFactory.INSTANCE.createInitialRequest());
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    ResponseProcessor.INSTANCE.processMessage(context, text);
                } catch (Exception e) {
                    SdkLogger.logException("ChatConnection", e);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                closed(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                SdkLogger.logError("ChatConnection", "socket failure: " + t);
                closed(webSocket);
            }
        });
    }

    /**
     * Only the current socket's end is reported, once.
     */
    public synchronized void closed(WebSocket webSocket) {
        if (webSocket != socket) return;
        socket = null;
        state = ConnectionState.DISCONNECTED;
        stopHeartbeat();
        UIManager.INSTANCE.showSocketClosed();
    }

    public synchronized void disconnect() {
        WebSocket current = socket;
        if (current != null) {
            current.close(1000, "closed by visitor");
            closed(current);
        }
    }

    /**
     * Frames sent while disconnected are dropped.
     */
    public void send(String text) {
        WebSocket current = socket;
        if (current == null || state != ConnectionState.CONNECTED) {
            SdkLogger.logDebug("ChatConnection", "not connected, dropped: " + text);
            return;
        }
        current.send(text);
    }

    public void setLastPingTime(long lastPingTime) {
        this.lastPingTime = lastPingTime;
    }

    public synchronized void setHeartbeat(long period, TimeUnit unit) {
        stopHeartbeat();
        heartbeat = heartbeatExecutor.scheduleAtFixedRate(
                () -> CallReporter.INSTANCE.send(SipMessageFactory.INSTANCE.createOptionsRequest()), period, period, unit);
    }

    public synchronized void stopHeartbeat() {
        if (heartbeat != null) {
            heartbeat.cancel(false);
            heartbeat = null;
        }
    }
}

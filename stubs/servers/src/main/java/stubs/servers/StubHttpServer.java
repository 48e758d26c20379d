// Stub: the HTTP and WebSocket server (Javalin) under all the stand-in servers.
package stubs.servers;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.javalin.Javalin;
import io.javalin.compression.CompressionStrategy;
import io.javalin.http.Context;
import io.javalin.http.HandlerType;
import io.javalin.http.UploadedFile;
import io.javalin.websocket.WsContext;

/**
 * Stub: the server under all the stand-in servers: Javalin (on Jetty) serves HTTP, multipart bodies and the chat
 * server's WebSocket on one port of the loopback address; this adapter hands each request to the handler of the
 * longest registered path prefix, and each WebSocket's text messages to the handler of its path.
 */
public final class StubHttpServer {

    /** Answers one HTTP request. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** Receives the text frames of the WebSockets opened on one path. */
    public interface SocketHandler {
        void onOpen(WebSocket socket);

        void onText(WebSocket socket, String text);

        void onClose(WebSocket socket);
    }

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, SocketHandler> socketHandlers = new ConcurrentHashMap<>();
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private Javalin app;

    public void handle(String pathPrefix, Handler handler) {
        handlers.put(pathPrefix, handler);
    }

    public void socket(String path, SocketHandler handler) {
        socketHandlers.put(path, handler);
    }

    /** Listens on the loopback address; port 0 takes a free one. Returns the port. */
    public int start(int port) {
        app = Javalin.create(config -> {
            config.startup.showJavalinBanner = false;
            config.startup.showOldJavalinVersionWarning = false;
            // bodies go out as the handlers made them, of any size; a WebSocket stays open while idle
            config.http.compressionStrategy = CompressionStrategy.NONE;
            config.http.maxRequestSize = Integer.MAX_VALUE;
            config.jetty.modifyWebSocketServletFactory(factory -> factory.setIdleTimeout(Duration.ZERO));
            for (HandlerType type : HandlerType.values()) {
                if (type.isHttpMethod()) config.routes.addHttpHandler(type, "/*", this::serve);
            }
            socketHandlers.forEach((path, handler) -> config.routes.ws(path, ws -> {
                ws.onConnect(ctx -> {
                    WebSocket socket = new WebSocket(ctx);
                    sockets.put(ctx.sessionId(), socket);
                    handler.onOpen(socket);
                });
                ws.onMessage(ctx -> handler.onText(sockets.get(ctx.sessionId()), ctx.message()));
                ws.onClose(ctx -> handler.onClose(sockets.remove(ctx.sessionId())));
            }));
        }).start("127.0.0.1", port);
        return app.port();
    }

    public void stop() {
        app.stop();
    }

    private void serve(Context ctx) {
        Request request = new Request(ctx);
        Handler handler = null;
        String best = "";
        for (Map.Entry<String, Handler> e : handlers.entrySet()) {
            if (request.path.startsWith(e.getKey()) && e.getKey().length() > best.length()) {
                best = e.getKey();
                handler = e.getValue();
            }
        }
        Response response;
        if (handler == null) {
            response = new Response(404, "text/plain", "nothing at " + request.path);
        } else {
            try {
                response = handler.handle(request);
            } catch (Exception e) {
                response = new Response(500, "text/plain", String.valueOf(e));
            }
        }
        ctx.status(response.status).contentType(response.contentType);
        response.headers.forEach(ctx::header);
        ctx.header("Content-Length", String.valueOf(response.body.length)).result(response.body);
    }

    /** The last value of each name. */
    private static Map<String, String> last(Map<String, List<String>> values) {
        Map<String, String> map = new LinkedHashMap<>();
        values.forEach((name, list) -> {
            if (!list.isEmpty()) map.put(name, list.get(list.size() - 1));
        });
        return map;
    }

    /** The server's side of one WebSocket. */
    public static final class WebSocket {
        private final WsContext ctx;
        public final Map<String, String> query;
        /** Whatever the handler wants to keep with this socket. */
        public volatile Object attachment;

        WebSocket(WsContext ctx) {
            this.ctx = ctx;
            this.query = last(ctx.queryParamMap());
        }

        public boolean isOpen() {
            return ctx.session.isOpen();
        }

        public synchronized void send(String text) {
            if (isOpen()) ctx.send(text);
        }

        public void close() {
            ctx.closeSession();
        }
    }

    /** One HTTP request. Header names are in lower case; a multipart body is read through {@link #multipart}. */
    public static final class Request {
        private final Context ctx;
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Request(Context ctx) {
            this.ctx = ctx;
            method = ctx.method().name();
            path = ctx.path();
            query = last(ctx.queryParamMap());
            ctx.headerMap().forEach((name, value) -> headers.put(name.toLowerCase(Locale.ROOT), value));
            body = ctx.isMultipartFormData() ? new byte[0] : ctx.bodyAsBytes();
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Fields of an application/x-www-form-urlencoded body. */
        public Map<String, String> form() {
            return last(ctx.formParamMap());
        }

        /** Parts of a multipart/form-data body, by field name. */
        public Map<String, Part> multipart() {
            Map<String, Part> parts = new LinkedHashMap<>();
            if (!ctx.isMultipartFormData()) return parts;
            form().forEach((name, value) -> parts.put(name, new Part(name, null, value.getBytes(StandardCharsets.UTF_8))));
            ctx.uploadedFileMap().forEach((name, files) -> {
                UploadedFile file = files.get(files.size() - 1);
                try (InputStream in = file.content()) {
                    parts.put(name, new Part(name, file.filename(), in.readAllBytes()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            return parts;
        }
    }

    /** One part of a multipart body. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final byte[] content;

        Part(String name, String fileName, byte[] content) {
            this.name = name;
            this.fileName = fileName;
            this.content = content;
        }
    }

    /** One HTTP response. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public Response(int status, String contentType, String body) {
            this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(int status, String json) {
            return new Response(status, "application/json; charset=utf-8", json);
        }
    }
}

// Stub: starts every stand-in server on one port of this machine.
package stubs.servers;

import java.io.IOException;

/**
 * Stub: starts every stand-in server on one port of this machine, each under its own path:
 * /loan/ (the loan backend), /lock/ (the lock-management server and its download host), /chat/ (the chat server,
 * its WebSocket and its agent side), /files/ (the chat file host), /maps/ (the static map image host).
 * The app reaches them when the system property {@code servers.override} holds {@link #baseUrl}.
 */
public final class StubServers {
    public static final String SETTING = "servers.override";

    private static StubHttpServer server;
    private static String baseUrl;

    private StubServers() {
    }

    /** Starts the servers once; port 0 takes a free port. Returns the base URL, e.g. http://127.0.0.1:8700 */
    public static synchronized String start(int port) throws IOException {
        if (server == null) {
            StubHttpServer s = new StubHttpServer();
            LoanBackend.register(s);
            LockServer.register(s);
            LockSyncEndpoints.register(s);
            LockStateEndpoints.register(s);
            LockContentEndpoints.register(s);
            ChatServer.register(s);
            FileHost.register(s);
            MapHost.register(s);
            baseUrl = "http://127.0.0.1:" + s.start(port);
            server = s;
        }
        return baseUrl;
    }

    public static String baseUrl() {
        return baseUrl;
    }

    public static void main(String[] args) throws Exception {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8700);
        System.out.println(SETTING + "=" + url);
        Thread.currentThread().join();
    }
}

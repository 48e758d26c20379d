package stubs.servers;

/** Stub: the chat server: the protocol the chat SDK speaks over its WebSocket, with visitors, sessions, departments, a queue and an agent side. */
public final class ChatServer {
    private ChatServer() {
    }

    static void register(StubHttpServer server) {
    }
}
